/*
 * Implements the remainder operator for the four int/float operand pairings of a binary expression
 * executor, storing the result in the given Data and returning a success or error state.
 */
package com.tmall.wireless.vaf.expr.engine.executor;

import android.util.Log;

import com.tmall.wireless.vaf.expr.engine.data.Data;

public class ModExecutor extends BinExecutor {
    private static final String TAG = "ModeExecutor_TMTEST";

    @Override
    protected int calcIntInt(Data result, int l, int r) {
        // An int divisor of zero must be caught, since Java's int % 0 throws ArithmeticException;
        // logging and returning the error state keeps the engine running.
        if (r == 0) {
            Log.e(TAG, "div zero");
            return RESULT_STATE_ERROR;
        } else {
            result.setInt(l % r);
            return RESULT_STATE_SUCCESSFUL;
        }
    }

    @Override
    protected int calcIntFloat(Data result, int l, float r) {
        // Float remainder does not throw: 5 % 0.0f yields NaN, which is stored as is.
        result.setFloat(l % r);
        return RESULT_STATE_SUCCESSFUL;
    }

    @Override
    protected int calcFloatInt(Data result, float l, int r) {
        if (r == 0) {
            Log.e(TAG, "div zero");
            return RESULT_STATE_ERROR;
        }
        result.setFloat(l % r);
        return RESULT_STATE_SUCCESSFUL;
    }

    @Override
    protected int calcFloatFloat(Data result, float l, float r) {
        result.setFloat(l % r);
        return RESULT_STATE_SUCCESSFUL;
    }
}
