/*
 * An empty "G2" event marking initialisation; it adds no parameters.
 */
package com.tendcloud.tenddata.game;

public final class InitEvent extends GameEvent {
    public  InitEvent() {
        super("G2");
    }

    @Override
    protected void fillParams() {
    }
}
