/*
 * Describes one subscriber method with its thread mode and event type. Equality compares a lazily
 * built string of declaring class, method name and event type name, so two instances with the same
 * three values are equal even when they wrap distinct Method objects. hashCode uses the Method's
 * own hash.
 */
package org.zennolix;

import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Method;

final class SubscriberMethod {
    final Method method;
    final ThreadMode threadMode;
    final Class<?> eventType;
    /** Used for efficient comparison */
    String methodString;

    SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
    }

    /**
     * Synchronized and null-checked so the string is built only once. For example, a method
     * onEvent in com.a.B taking a String gives "com.a.B#onEvent(java.lang.String".
     */
    private synchronized void initMethodString() {
        if (methodString == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            methodString = builder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SubscriberMethod) {
            initMethodString();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod)other;
            otherSubscriberMethod.initMethodString();
            return methodString.equals(otherSubscriberMethod.methodString);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
