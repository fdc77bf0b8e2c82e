package app.billing;

import g.p.q;

public final class InitialStatusProvider extends l.n.c.j_2 implements l.n.b.a<q<Integer>> {
    public static final InitialStatusProvider INSTANCE = new InitialStatusProvider();

    public InitialStatusProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new q(-1);
    }
}
