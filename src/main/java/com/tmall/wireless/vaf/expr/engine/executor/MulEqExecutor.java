/*
 * Supplies the multiply step for a compound assignment, for each int/float operand pairing; these
 * methods return nothing, unlike the plain multiply executor.
 */
package com.tmall.wireless.vaf.expr.engine.executor;

import com.tmall.wireless.vaf.expr.engine.data.Data;

public class MulEqExecutor extends CompositeEqExecutor {
    @Override
    protected void calcIntInt(Data result, int l, int r) {
        result.setInt(l * r);
    }

    @Override
    protected void calcIntFloat(Data result, int l, float r) {
        // Any float operand promotes the product to float, so 3 * 1.5f stores 4.5 as a float.
        result.setFloat(l * r);
    }

    @Override
    protected void calcFloatInt(Data result, float l, int r) {
        result.setFloat(l * r);
    }

    @Override
    protected void calcFloatFloat(Data result, float l, float r) {
        result.setFloat(l * r);
    }
}
