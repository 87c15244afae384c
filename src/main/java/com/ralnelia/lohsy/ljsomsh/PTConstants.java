/*
 * An empty interface that declares no constants or methods.
 */
package com.ralnelia.lohsy.ljsomsh;

public interface PTConstants
{
}
