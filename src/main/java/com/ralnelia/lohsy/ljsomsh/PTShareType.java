/*
 * Names the share target passed to PTController.getShare; it has one constant.
 */
package com.ralnelia.lohsy.ljsomsh;

public enum PTShareType
{
    Facebook
}
