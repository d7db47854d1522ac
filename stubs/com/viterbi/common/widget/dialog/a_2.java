// Stand-in for the outside base library com.viterbi.common (served by no registry): holds the
// listener of the confirm dialog c_2.
package com.viterbi.common.widget.dialog;

public interface a_2 {

    interface c_2 {
        void a();

        void cancel();
    }
}
