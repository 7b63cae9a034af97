package com.norvofen.union;

import android.app.Application;

/**
 * NorvofenApplication 的基类
 */
public class NorvofenApplication_super extends Application {
}
