package com.telvenix.quest.fragment.homes;

import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xaop.aspectj.SingleClickAspectJ;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Title-bar image action that opens the same main menu popup as the text action. Clicks pass
 * through the single-click aspect, which filters rapid repeats.
 */
class HomeDcdx3Fragment$2 extends TitleBar.ImageAction {

    final HomeDcdx3Fragment fragment;

    HomeDcdx3Fragment$2(HomeDcdx3Fragment fragment, int drawable) {
        super(drawable);
        this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void performAction(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspectJ aspect = SingleClickAspectJ.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (new HomeDcdx3Fragment$2$AjcClosure1(new Object[]{this, view, joinPoint})).linkClosureAndJoinPoint(69648);
            // The SingleClick annotation is read by reflection once and kept in ajc$anno$0 for
            // later clicks.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = HomeDcdx3Fragment$2.class.getDeclaredMethod("performAction", View.class).getAnnotation(SingleClick.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Lets checked throwables from the aspect escape without being declared or wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Body of performAction, invoked by the AspectJ closure once the click is let through
    static final void performAction_aroundBody0(HomeDcdx3Fragment$2 action, View view, JoinPoint joinPoint) {
        action.fragment.mMenuPopup.showDown(view);
    }

    // Rethrows any throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Annotation ajc$anno$0;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Prepares the join point's static part when the class loads, so every click reuses it.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory jp =new Factory("HomeDcdx3Fragment.java", HomeDcdx3Fragment$2.class);
        ajc$tjp_0 = jp.makeSJP("method-execution",
                jp.makeMethodSig("1", "performAction", "com.telvenix.quest.fragment.homes.HomeDcdx3Fragment$2", "android.view.View", "view", "", "void"),
                131
        );
    }
}
