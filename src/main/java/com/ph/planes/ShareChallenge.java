/*
 * Base for platform-specific challenge sharing. Here, saving the challenge image reports success
 * without doing any work.
 */
package com.ph.planes;

import java.io.File;

public abstract class ShareChallenge {

    abstract File getShareImageFilePath();

    public abstract void shareScreenshot(boolean takeScreenshot);

    public boolean saveChallengeImage(int width, boolean gameOver) {
        return true;
    }
}
