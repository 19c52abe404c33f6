/*
 * Runs openPhotoMenuBody when the permission aspect proceeds, unpacking the activity, id, file
 * name and join point that openPhotoMenu stored in the state array, in that order.
 */
package com.telvenix.quest.fragment.homes;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OpenPhotoMenuClosure extends AroundClosure {
    public OpenPhotoMenuClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        Main2Activity.openPhotoMenuBody(
                (Main2Activity) state[0],
                (String) state[1],
                (String) state[2],
                (JoinPoint) state[3]);
        return null;
    }
}
