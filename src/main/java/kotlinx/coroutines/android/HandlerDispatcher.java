package m9;

import e9.e_2;

import l9.h0_2;
import l9.j1_2;

public abstract class b_2 extends j1_2 implements h0_2 {

    private b_2() {
    }

    /**
     * The marker argument is ignored; construction always runs the private constructor.
     */
    public b_2(e_2 marker) {
        this();
    }
}
