// Stand-in for fhl drag (not served by the registry): only the members this app calls.
package com.fhl.library.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class a {

    private a() {
    }

    /** Builder of a DragContainerView. */
    public static final class a_2 {
        private final Context context;
        private final int defaultRes;
        private View attachView;
        private DragDirection direction = DragDirection.LEFT_BOTTOM;
        private int leftRes;
        private int rightRes;
        private View.OnClickListener onClick;

        public a_2(Context context, int defaultRes) {
            this.context = context;
            this.defaultRes = defaultRes;
            this.leftRes = defaultRes;
            this.rightRes = defaultRes;
        }

        /** attach view: the layer is added into it, so it must be a ViewGroup */
        public a_2 a(View view) {
            attachView = view;
            return this;
        }

        /** start position */
        public a_2 c(DragDirection dragDirection) {
            direction = dragDirection;
            return this;
        }

        /** image when docked left */
        public a_2 d(int res) {
            leftRes = res;
            return this;
        }

        /** image when docked right */
        public a_2 e(int res) {
            rightRes = res;
            return this;
        }

        /** click listener */
        public a_2 f(View.OnClickListener listener) {
            onClick = listener;
            return this;
        }

        /** build */
        public DragContainerView b() {
            if (!(attachView instanceof ViewGroup)) {
                throw new IllegalArgumentException("attach view must be a ViewGroup");
            }
            DragContainerView view = new DragContainerView(context, defaultRes, leftRes, rightRes, direction, onClick);
            ((ViewGroup) attachView).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
