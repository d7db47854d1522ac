// Stand-in for the outside base library com.viterbi.common (served by no registry): the type of a
// screen's second type argument.
package com.viterbi.common.base;

public interface b_2 {
}
