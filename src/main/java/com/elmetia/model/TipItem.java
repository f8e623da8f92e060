/*
 * Plain holder for one tip: a type code and its text.
 */
package com.elmetia.model;

public class TipItem {
    public int    type;
    public String text;
    
}
