package app.billing;

import g.p.q;

import java.util.HashMap;

public final class PurchaseMapProvider extends l.n.c.j_2 implements l.n.b.a<q<HashMap<c.b.a.a.h_2, c.b.a.a.j_2>>> {
    public static final PurchaseMapProvider INSTANCE = new PurchaseMapProvider();

    public PurchaseMapProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new q();
    }
}
