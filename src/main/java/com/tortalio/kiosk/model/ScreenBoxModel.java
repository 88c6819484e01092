/*
 * Plain holder for four integer coordinates: x1, y1, x2 and y2.
 */
package com.tortalio.kiosk.model;

public class ScreenBoxModel {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
}
