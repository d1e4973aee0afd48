/*
 * Plain holder for one star's screen position in floats and its integer size, with getters and
 * setters and no checks or derived values.
 */
package com.yy.peiwan.baseui.widget.view;

/**
 * Position and size of one star drawn on screen.
 */
public class StarInfo {
    // star在屏幕上的位置
    float positionX;
    float positionY;
    // star的大小
    int starSize;

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setStarSize(int starSize){
        this.starSize=starSize;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public int getStarSize() { return starSize; }
}
