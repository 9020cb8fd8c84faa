package com.elviro.annetconsultation.mvp;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes the presenter named by the second type argument of an MVP base (when it is a
 * {@link BasePresenter}) and attaches the screen to it as its view.
 */
final class MvpPresenters {

    private MvpPresenters() {
    }

    @SuppressWarnings("unchecked")
    static <P> P create(Object screen, Class<?> base) {
        Class<?> clazz = screen.getClass();
        while (clazz != null && clazz.getSuperclass() != base) {
            clazz = clazz.getSuperclass();
        }
        if (clazz == null || !(clazz.getGenericSuperclass() instanceof ParameterizedType)) {
            return null;
        }
        Type type = ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[1];
        if (!(type instanceof Class) || !BasePresenter.class.isAssignableFrom((Class<?>) type)) {
            return null;
        }
        try {
            // Presenters are often package-private classes next to their screen.
            Constructor<?> constructor = ((Class<?>) type).getDeclaredConstructor();
            constructor.setAccessible(true);
            BasePresenter presenter = (BasePresenter) constructor.newInstance();
            presenter.attachView((MvpView) screen);
            return (P) presenter;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create presenter " + type, e);
        }
    }

    static void detach(Object presenter) {
        if (presenter instanceof MvpPresenter) {
            ((MvpPresenter) presenter).detachView();
        }
    }
}
