// Stand-in for the FloatBall library's FloatBallManager (an AAR that Maven cannot put on the class
// path). The project never creates one (SPlatformWrapper's field stays null), so there is no
// floating ball to show or hide.
package com.huxq17.floatball.libarary;

public class FloatBallManager {

    public void show() {
    }

    public void hide() {
    }
}
