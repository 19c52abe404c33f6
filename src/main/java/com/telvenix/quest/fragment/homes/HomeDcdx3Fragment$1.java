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
 * Title-bar text action labelled "菜单" that opens the fragment's main menu popup. Clicks pass
 * through the single-click aspect, which filters rapid repeats.
 */
class HomeDcdx3Fragment$1 extends TitleBar.TextAction {

    final HomeDcdx3Fragment fragment;

    HomeDcdx3Fragment$1(HomeDcdx3Fragment fragment, String text) {
        super(text);
        this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void performAction(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspectJ aspect = SingleClickAspectJ.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (new HomeDcdx3Fragment$1$AjcClosure1(new Object[]{this, view, joinPoint})).linkClosureAndJoinPoint(69648);
            // The SingleClick annotation is looked up by reflection on the first click and then
            // cached in a static field.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = HomeDcdx3Fragment$1.class.getDeclaredMethod("performAction", View.class).getAnnotation(SingleClick.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Rethrows checked throwables from the aspect unchecked, so performAction need not
            // declare them.
            throw sneakyThrow(throwable);
        }
    }

    // Body of performAction, invoked by the AspectJ closure once the click is let through
    static final void performAction_aroundBody0(HomeDcdx3Fragment$1 action, View view, JoinPoint joinPoint) {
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
        // The join point's static part is built when the class loads, before any click.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory jp =new Factory("HomeDcdx3Fragment.java", HomeDcdx3Fragment$1.class);
        ajc$tjp_0 = jp.makeSJP("method-execution",
                jp.makeMethodSig("1", "performAction", "com.telvenix.quest.fragment.homes.HomeDcdx3Fragment$1", "android.view.View", "view", "", "void"),
                124
        );
    }
}
