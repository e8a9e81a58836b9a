/*
 * Declares parseResult, which a subclass fills to turn an activity's result code and intent into a
 * value.
 */
package app.contracts;

import android.content.Intent;

/**
 * Turns the result an activity hands back into the value its caller reads.
 */
public abstract class ActivityResultContract {
    public abstract Object parseResult(int resultCode, Intent intent);
}
