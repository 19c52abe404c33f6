package com.telvenix.quest.fragment.homes;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeDcdx3Fragment$2$AjcClosure1 extends AroundClosure {
    public HomeDcdx3Fragment$2$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomeDcdx3Fragment$2.performAction_aroundBody0(
                (HomeDcdx3Fragment$2) state[0],
                (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
