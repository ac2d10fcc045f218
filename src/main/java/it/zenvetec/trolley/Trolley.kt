/*
 * Runs a trolley as a finite-state actor on a grid room map. It loads the map once, then waits in
 * idle for a request naming a destination: indoor, outdoor, home or a numbered slot. The planner
 * builds a path to that goal, and the path runs one move at a time as commands sent to basicrobot.
 * The closure variables trolleyCommand, MV and Moving carry the pending request, the next move and
 * whether moves remain from one state to the next. A finished plan is answered with moveDone. A
 * failed step resets the map position to home, notifies managerservice, answers moveError and
 * parks the actor in stopped until resumeTrolley arrives.
 */
package it.zenvetec.trolley

import alice.tuprolog.Term
import it.zenvetec.kactor.ActorBasicFsm
import itunibo.planner.plannerUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class Trolley ( name: String, scope: CoroutineScope ) : ActorBasicFsm( name, scope ){
 	override fun getInitialState() : String{
 		return "s0"
 	}
 	
 	@kotlinx.coroutines.ObsoleteCoroutinesApi
	@kotlinx.coroutines.ExperimentalCoroutinesApi	 	 
 	override fun getBody() : (ActorBasicFsm.() -> Unit){	    
 		 // Each goal is a pair of strings (x, y) passed unchanged to planForGoal; for example,
 		 // SLOTS maps slot 4 to ("4","2").
 		 val HOME = Pair("0", "0")
         val INDOOR = Pair("6", "0")
         val OUTDOOR = Pair("6", "4")
	 	 val SLOTS = hashMapOf(1 to Pair("1", "1"), 2 to Pair("4", "1"), 3 to Pair("1", "2"), 4 to Pair("4", "2"), 5 to Pair("1", "3"), 6 to Pair("4", "3"))
         // These are declared outside the returned lambda, so every state action reads and writes
         // the same values across transitions.
         var Moving : Boolean = false 
         var trolleyCommand : String =  ""
         var MV : String =  "" 
 		return { //this:ActionBasciFsm
				state("s0") { //this:State
					action { //it:State
						 // The map must be loaded and the planner initialised before any
						 // planForGoal call; s0 runs once and switches straight to idle.
						 plannerUtil.loadRoomMap("parkingMap")
                        plannerUtil.initAI()
                        plannerUtil.showMap()
                        plannerUtil.startTimer()
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
				state("idle") { //this:State
					action { //it:State
						updateResourceRep( "idle"  )
						println("[TROLLEY] idle")
						// Turns message retention back on after stopped turned it off, so requests
						// are kept again.
						discardMessages = false
					}
					 // Each request name selects the matching state; for example, a moveToHome
					 // request enters moveToHome.
					 transition(edgeName="t036",targetState="stopped",cond=whenDispatch("stopTrolley"))
					transition(edgeName="t037",targetState="moveToIn",cond=whenRequest("moveToIn"))
					transition(edgeName="t038",targetState="moveToSlotIn",cond=whenRequest("moveToSlotIn"))
					transition(edgeName="t039",targetState="moveToHome",cond=whenRequest("moveToHome"))
					transition(edgeName="t040",targetState="moveToSlotOut",cond=whenRequest("moveToSlotOut"))
					transition(edgeName="t041",targetState="moveToOut",cond=whenRequest("moveToOut"))
				}	 
				state("moveToIn") { //this:State
					action { //it:State
						updateResourceRep( "working"  )
						println("[TROLLEY] moveToIn1")
						plannerUtil.planForGoal(INDOOR.first, INDOOR.second)
                        trolleyCommand = "moveToIn"
					}
					 transition( edgeName="goto",targetState="moving", cond=doswitch() )
				}	 
				state("moveToSlotIn") { //this:State
					action { //it:State
						updateResourceRep( "working"  )
						println("[TROLLEY] moveToSlotIn2")
						// When the content does not match moveToSlotIn(SLOTNUM), no plan or
						// command is set, yet the doswitch below still enters moving with the
						// previous trolleyCommand.
						if( checkMsgContent( Term.createTerm("moveToSlotIn(SLOTNUM)"), Term.createTerm("moveToSlotIn(SLOTNUM)"), currentMsg.msgContent()) ) { //set msgArgList
								val SLOTNUM = payloadArg(0).toInt()
                            // A slot number outside 1..6 makes SLOTS return null, and the !! then
                            // throws.
                            plannerUtil.planForGoal(SLOTS[SLOTNUM]!!.first, SLOTS[SLOTNUM]!!.second)
                            trolleyCommand = "moveToSlotIn"
											}
					}
					 transition( edgeName="goto",targetState="moving", cond=doswitch() )
				}	 
				state("moveToHome") { //this:State
					action { //it:State
						updateResourceRep( "working"  )
						println("[TROLLEY] moveToHome3-6")
						plannerUtil.planForGoal(HOME.first, HOME.second)
                        trolleyCommand = "moveToHome"
					}
					 transition( edgeName="goto",targetState="moving", cond=doswitch() )
				}	 
				state("moveToSlotOut") { //this:State
					action { //it:State
						updateResourceRep( "working"  )
						println("[TROLLEY] moveToSlotOut4")
						if( checkMsgContent( Term.createTerm("moveToSlotOut(SLOTNUM)"), Term.createTerm("moveToSlotOut(SLOTNUM)"), currentMsg.msgContent()) ) { //set msgArgList
								val SLOTNUM = payloadArg(0).toInt()
                            // Same slot lookup as moveToSlotIn; a slot outside 1..6 throws here
                            // too.
                            plannerUtil.planForGoal(SLOTS[SLOTNUM]!!.first, SLOTS[SLOTNUM]!!.second)
                            trolleyCommand = "moveToSlotOut"
											}
					}
					 transition( edgeName="goto",targetState="moving", cond=doswitch() )
				}	 
				state("moveToOut") { //this:State
					action { //it:State
						updateResourceRep( "working"  )
						println("[TROLLEY] moveToOut5")
						plannerUtil.planForGoal(OUTDOOR.first, OUTDOOR.second)
                        trolleyCommand = "moveToOut"
					}
					 transition( edgeName="goto",targetState="moving", cond=doswitch() )
				}	 
				state("moving") { //this:State
					action { //it:State
						// An empty string means the plan has no moves left.
						MV = plannerUtil.getNextPlannedMove()
						if( MV == ""  
						 ){plannerUtil.showMap()
						 println("[TROLLEY] $trolleyCommand terminated")
						 // Waits one second before answering, except at the end of a return home.
						 if( trolleyCommand != "moveToHome" ) {kotlinx.coroutines.delay(1000) 
						 }
						 // Replies to the request named by trolleyCommand; for example, a moveToIn
						 // request gets moveDone(moveToIn,1).
						 answer(trolleyCommand, "moveDone", "moveDone($trolleyCommand,1)"   )
						 trolleyCommand = ""
						 Moving = false
						 }
						else
						 { Moving = true
						 }
					}
					 // Exactly one guard holds, because the action above always sets Moving.
					 transition( edgeName="goto",targetState="executeMove", cond=doswitchGuarded({ Moving  
					}) )
					transition( edgeName="goto",targetState="idle", cond=doswitchGuarded({! ( Moving  
					) }) )
				}	 
				state("executeMove") { //this:State
					action { //it:State
						// A forward step "w" goes out as a step(330) request whose reply is
						// awaited; any other move is a one-way cmd dispatch that loops straight
						// back to moving.
						if( MV == "w"  
						 ){request("step", "step(330)" ,"basicrobot" )
						 
						               delay(500)
						               // The map advances after 500 ms without waiting for the
						               // robot's reply.
						               plannerUtil.updateMap(MV)
						}
						else
						 {forward("cmd", "cmd($MV)" ,"basicrobot" )
						 
						                    delay(500)
						                    plannerUtil.updateMap(MV)
						}
					}
					 transition( edgeName="goto",targetState="waitStepResponse", cond=doswitchGuarded({ MV == "w"  
					}) )
					transition( edgeName="goto",targetState="moving", cond=doswitchGuarded({! ( MV == "w"  
					) }) )
				}	 
				state("waitStepResponse") { //this:State
					action { //it:State
					}
					 // Only stepdone continues the plan; stepfail leads to recovery.
					 transition(edgeName="t542",targetState="moving",cond=whenReply("stepdone"))
					transition(edgeName="t543",targetState="handleFailure",cond=whenReply("stepfail"))
				}	 
				state("stopped") { //this:State
					action { //it:State
						updateResourceRep( "stopped"  )
						println("[TROLLEY] stopped")
						// Requests sent while stopped are dropped; idle keeps messages again after
						// resumeTrolley.
						discardMessages = true
					}
					 transition(edgeName="t644",targetState="idle",cond=whenDispatch("resumeTrolley"))
				}	 
				state("handleFailure") { //this:State
					action { //it:State
						println("[TROLLEY] FAILED MOVE")

                        // Replays the path home in the planner's map only, without sending
                        // anything to basicrobot, so the map position becomes home.
                        plannerUtil.planForGoal(HOME.first, HOME.second)
                        MV = plannerUtil.getNextPlannedMove()
                        while (MV != "") {
                            plannerUtil.updateMap(MV);
                            MV = plannerUtil.getNextPlannedMove()
                        }

                       //una volta tornato in home si mette nella giusta direzione e informa manager
                        while (plannerUtil.getDirection() != "downDir")
                            // Turns left in the map until the direction reads downDir.
                            plannerUtil.updateMap("l");

                        plannerUtil.showMap()
                        forward("trolleyError", "trolleyError(_)", "managerservice"
                        )
                        updateResourceRep( "stopped"  )

                       // Answers the pending request with an error; stopped then holds the actor
                       // until resumeTrolley arrives.
                       answer(trolleyCommand, "moveError", "moveError($trolleyCommand,1)"   )
					}
					 transition( edgeName="goto",targetState="stopped", cond=doswitch() )
				}	 
			}
 		}
}
