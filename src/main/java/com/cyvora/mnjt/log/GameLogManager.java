/*
 * Static entry point that accepts game log text and performs no action with it.
 */
package com.cyvora.mnjt.log;

public class GameLogManager {

    public static void uploadGameLog(String logTxt){
    }

}
