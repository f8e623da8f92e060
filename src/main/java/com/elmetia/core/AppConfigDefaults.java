/*
 * Adds no members; its static fields are AppConfig's own.
 */
package com.elmetia.core;

public class AppConfigDefaults extends AppConfig {
}
