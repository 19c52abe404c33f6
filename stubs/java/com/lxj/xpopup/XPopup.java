// Stand-in for XPopup (com.lxj.xpopup): builder that configures a custom popup view.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;

public class XPopup {

    public static class Builder {
        private PopupPosition popupPosition;

        /**
         * The context is ignored here, unlike XPopup's builder, which keeps it.
         */
        public Builder(Context context) {
        }

        public Builder popupPosition(PopupPosition position) {
            this.popupPosition = position;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            if (popupPosition != null) {
                popupView.popupPosition = popupPosition;
            }
            return popupView;
        }
    }
}
