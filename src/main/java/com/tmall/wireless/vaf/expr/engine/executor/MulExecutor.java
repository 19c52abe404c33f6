/*
 * Evaluates binary multiplication for each int/float operand pairing, writing the product into the
 * result Data and always reporting success, since multiplication has no error case here.
 */
package com.tmall.wireless.vaf.expr.engine.executor;

import com.tmall.wireless.vaf.expr.engine.data.Data;

public class MulExecutor extends BinExecutor {
    @Override
    protected int calcIntInt(Data result, int l, int r) {
        // Int products wrap on overflow without error: 65536 * 65536 stores 0.
        result.setInt(l * r);
        return RESULT_STATE_SUCCESSFUL;
    }

    @Override
    protected int calcIntFloat(Data result, int l, float r) {
        result.setFloat(l * r);
        return RESULT_STATE_SUCCESSFUL;
    }

    @Override
    protected int calcFloatInt(Data result, float l, int r) {
        result.setFloat(l * r);
        return RESULT_STATE_SUCCESSFUL;
    }

    @Override
    protected int calcFloatFloat(Data result, float l, float r) {
        result.setFloat(l * r);
        return RESULT_STATE_SUCCESSFUL;
    }
}
