/*
 * Declares a string identifier, which ListItem returns through getDataSource.
 */
package com.elmetia.core;

public interface Identifiable {

    public String getIdentifier();
    
}
