/*
 * JUnit tests of ParkingState, each on its own new instance: construction alone, a count of six
 * from getAll, and an update of slot 1 that sets reserved and the token while slotNum stays 1.
 */
package eu.talnodor.test

import eu.talnodor.domain.ParkingState

import org.junit.Assert.assertEquals

class TestDB{
    @org.junit.Test
    fun testCreate(){
        val ps = ParkingState()
    }

    @org.junit.Test
    fun testGetAll(){
        val ps = ParkingState()
        assertEquals(6, ps.getAll().size)
    }

    @org.junit.Test
    fun testEdit(){
        val ps = ParkingState()
        assertEquals(1, ps.get(1).slotNum)
        assertEquals(false, ps.get(1).reserved)
        assertEquals("", ps.get(1).token)

        ps.update(1, true, "ciao")

        assertEquals(1, ps.get(1).slotNum)
        assertEquals(true, ps.get(1).reserved)
        assertEquals("ciao", ps.get(1).token)
    }

}
