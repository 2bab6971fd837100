// Stand-in for the obfuscated animation back-port com.b.a.ac (PropertyValuesHolder); forwards to android.animation.PropertyValuesHolder.
package com.b.a;

import android.animation.PropertyValuesHolder;

public class ac {

    final PropertyValuesHolder holder;

    private ac(PropertyValuesHolder holder) {
        this.holder = holder;
    }

    public static ac a(String propertyName, int... values) {
        return new ac(PropertyValuesHolder.ofInt(propertyName, values));
    }

    public static ac a(String propertyName, float... values) {
        return new ac(PropertyValuesHolder.ofFloat(propertyName, values));
    }

    static PropertyValuesHolder[] unwrap(ac[] values) {
        PropertyValuesHolder[] holders = new PropertyValuesHolder[values.length];
        for (int i = 0; i < values.length; i++) {
            holders[i] = values[i].holder;
        }
        return holders;
    }
}
