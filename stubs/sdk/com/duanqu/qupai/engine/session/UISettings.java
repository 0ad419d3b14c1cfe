/*
 * Stand-in for the video SDK's UISettings: which parts of the recorder screen are shown; the app
 * overrides each choice.
 */
package com.duanqu.qupai.engine.session;

public class UISettings {

    public boolean hasEditor() {
        return true;
    }

    public boolean hasImporter() {
        return true;
    }

    public boolean hasGuide() {
        return true;
    }
}
