/*
 * Application entry class that adds nothing to the NorvofenApplication_super class it extends.
 */
package com.norvofen.union;

public class NorvofenApplication extends NorvofenApplication_super{
}
