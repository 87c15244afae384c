/*
 * Declares no methods; PTController only stores an instance of it.
 */
package com.ralnelia.lohsy.ljsomsh.gamecontrol;

public interface PTGameControlCallBack
{
}
