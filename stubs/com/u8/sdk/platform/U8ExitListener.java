// Stand-in for the U8SDK channel SDK: told when the channel hands exit over to the game.
package com.u8.sdk.platform;

public interface U8ExitListener {

    void onGameExit();
}
