/*
 * Rewrites actionId on each ActionListVo of a list in place: normalizeActionIds turns every 941
 * into 9, restoreActionIds turns every 9 into 941, and a null list is left untouched.
 */
package com.evvavo.shap.for_.you.activity;

import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.List;

/**
 * ActionId 映射工具类
 * <p>
 * 用于处理 941 与 9 之间的 actionId 转换
 */
public final class ActionIdMapperKt {

    public static final void normalizeActionIds(List<? extends ActionListVo> actionList) {
        if (actionList != null) {
            for (ActionListVo vo : actionList) {
                if (vo.actionId == 941) {
                    vo.actionId = 9;
                }
            }
        }
    }

    /**
     * Inverse of normalizeActionIds; ids other than 9 are left as they are.
     */
    public static final void restoreActionIds(List<? extends ActionListVo> actionList) {
        if (actionList != null) {
            for (ActionListVo vo : actionList) {
                if (vo.actionId == 9) {
                    vo.actionId = 941;
                }
            }
        }
    }
}
