/*
 * Keeps a static stack that mirrors the fragments shown in a container through push and pop. push
 * replaces the container's content and, from the second fragment on, records the replacement on
 * the FragmentManager back stack, so pop can undo it with popBackStack. The bottom fragment is
 * instead removed with its own transaction. Every method is static and shares the lazily created
 * stack; the singleton instance holds no state.
 */
package com.baidu.dutube.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Stack;

public class FragmentStackManager {
    private static volatile FragmentStackManager instance;
    /**
     * Created on the first push; pop and removeAllForActivity dereference it without a null check,
     * so a push must come first.
     */
    private static Stack<Fragment> fragmentStack;

    private FragmentStackManager() {
    }

    /**
     * 单实例FragmentStackManager
     */
    public static FragmentStackManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (FragmentStackManager.class) {
                if (instance == null) {
                    instance = new FragmentStackManager();
                }
            }
        }
        return instance;
    }

    public static void push(FragmentActivity context, Fragment fragment, int containerViewId, String... fragmentsTag) {
        if (fragmentStack == null) {
            fragmentStack = new Stack<Fragment>();
        }
        fragmentStack.push(fragment);
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        // Only pushes after the first are recorded; for example, the third push adds the second
        // back-stack entry.
        if (fragmentStack.size() > 1) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public static Fragment pop(FragmentActivity context) {
        // Stack.pop throws EmptyStackException if every pushed fragment has already been popped.
        Fragment fragment = fragmentStack.pop();

        FragmentManager fragmentManager = context.getSupportFragmentManager();
        if (!fragmentStack.isEmpty()) {
            // pushed with addToBackStack: popping it also restores the fragment it replaced
            fragmentManager.popBackStack();
            return fragment;
        }
        // The last remaining fragment was never put on the back stack, so it is removed directly.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        return fragment;
    }

    public static void removeAllForActivity(FragmentActivity context) {
        int size = fragmentStack.size();
        // 从后往前遍历，删除元素不影响尚未访问的下标
        for (int i = size - 1; i >= 0; i--) {
            Fragment fragment = fragmentStack.get(i);
            // Fragments whose getActivity is null, or that belong to another activity, stay in the
            // stack. Each match is removed with its own FragmentManager and commit.
            if (fragment != null && context == fragment.getActivity()) {
                FragmentManager fragmentManager = fragment.getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                fragmentStack.remove(i);
                transaction.commit();
            }
        }
    }

    public static void clearIfEmpty() {
        if(fragmentStack != null && fragmentStack.isEmpty()) {
            fragmentStack.clear();
        }
    }

}
