/*
 * Evaluates a conditional (ternary) expression. It reads a packed type word, then three operands
 * and, when needed, a result register index. It copies the second or third operand into that
 * register according to whether the first is truthy.
 */
package com.tmall.wireless.vaf.expr.engine.executor;

import android.text.TextUtils;
import android.util.Log;

import com.tmall.wireless.vaf.expr.engine.data.Data;

public class TerExecutor extends ArithExecutor {
    private static final String TAG = "TerExecutor_TMTEST";

    @Override
    public int execute(Object data) {
        // The base result is returned unchanged if no result register is found below.
        int ret = super.execute(data);

        short funCode = mCodeReader.readShort();
        // The word holds three 3-bit operand type codes. For example, 0x51 (binary 1010001) gives
        // type1 = 1, type2 = 2 and type3 = 1.
        int type1 = funCode & 7;
        int type2 = (funCode >> 3) & 7;
        int type3 = (funCode >> 6) & 7;

        Data data1 = readData(type1);
        Data data2 = readData(type2);
        Data data3 = readData(type3);

        // Only when no operand is a register does the code carry an explicit result register byte.
        // Otherwise the index already held in mAriResultRegIndex is used.
        if (TYPE_Register != type1 && TYPE_Register != type2 && TYPE_Register != type3) {
            mAriResultRegIndex = mCodeReader.readByte();
        }

        Data result = mRegisterManger.get(mAriResultRegIndex);
        if (result != null) {
            ret = RESULT_STATE_SUCCESSFUL;
            switch (data1.mType) {
                case Data.TYPE_INT:
                    if (data1.getInt() != 0) {
                        result.copy(data2);
                    } else {
                        result.copy(data3);
                    }
                    break;
                case Data.TYPE_FLOAT:
                    float f = data1.getFloat();
                    // Floats within ±1e-7 of zero count as false, so 5e-8 selects data3.
                    if (f > 1e-7 || f < -1e-7) {
                        result.copy(data2);
                    } else {
                        result.copy(data3);
                    }
                    break;
                case Data.TYPE_STR:
                    // Both a null and an empty string count as false and select data3.
                    if (!TextUtils.isEmpty(data1.getString())) {
                        result.copy(data2);
                    } else {
                        result.copy(data3);
                    }
                    break;
                default:
                    // The log shows the packed type code, while the switch tested the operand's
                    // own mType.
                    Log.e(TAG, "type error:" + type1);
                    ret = RESULT_STATE_ERROR;
                    break;
            }
        }
        return ret;
    }
}
