package com.yy.peiwan.baseui.widget.view;

/**
 * Position and type of one star drawn on screen.
 */
public class StarInfo {
    // star在屏幕上的位置
    float positionX;
    float positionY;
    // star的类型
    int starType;

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setStarType(int starType){
        this.starType=starType;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public int getStarType() { return starType; }
}
