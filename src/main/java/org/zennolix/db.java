/*
 * Declares an abstract API over support-library fragments. It returns a Fragment for an id
 * resource or for a string, returns a FragmentTransaction, takes a pair of ints, writes output to
 * a PrintWriter, and answers two boolean queries. Nested a_2 supplies empty callbacks that receive
 * a db and a Fragment, some also a Context, Bundle or View. Nested b is a single-method callback.
 */
package org.zennolix;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class db {
    public abstract Fragment a(@IdRes int id);

    public abstract Fragment a(String name);

    public abstract FragmentTransaction a();

    public abstract void a(int first, int second);

    /**
     * The parameters have the same shape as Android's dump methods: a prefix string, a file
     * descriptor, a writer and arguments.
     */
    public abstract void a(String name, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract boolean b();

    public abstract boolean c();

    /**
     * Every method here has an empty body, so a subclass overrides only the callbacks it needs,
     * and the rest do nothing.
     */
    public abstract static class a_2 {
        public void a(db manager, Fragment fragment) {
        }

        public void a(db manager, Fragment fragment, Context context) {
        }

        public void a(db manager, Fragment fragment, Bundle bundle) {
        }

        public void a(db manager, Fragment fragment, View view, Bundle bundle) {
        }

        public void b(db manager, Fragment fragment) {
        }

        public void b(db manager, Fragment fragment, Context context) {
        }

        public void b(db manager, Fragment fragment, Bundle bundle) {
        }

        public void c(db manager, Fragment fragment) {
        }

        public void c(db manager, Fragment fragment, Bundle bundle) {
        }

        public void d(db manager, Fragment fragment) {
        }

        public void e(db manager, Fragment fragment) {
        }

        public void f(db manager, Fragment fragment) {
        }

        public void g(db manager, Fragment fragment) {
        }
    }

    public interface b {
        void a();
    }
}
