/*
 * Changes a TextButton's font colour by installing a copy of its current style with only fontColor
 * replaced; the original style object is never written to.
 */
package com.ph.planes.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class UiUtils {
    public static void setTextColor(TextButton button, Color fontColor) {
        TextButton.TextButtonStyle style = button.getStyle();
        TextButton.TextButtonStyle newStyle = new TextButton.TextButtonStyle(style);
        newStyle.fontColor = fontColor;
        button.setStyle(newStyle);
    }
}
