package app.billing;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;

import app.crossword.json.CrosswordJsonParser;
import app.crossword.model.Crossword;
import app.crossword.model.Pack;
import app.crossword.model.Week;
import app.crossword.storage.CrosswordDao;
import app.crossword.storage.WeekDao;
import app.exception.CrosswordParseException;

import c.b.a.a.b0;
import c.b.a.a.h0;
import c.b.a.a.v;
import c.b.a.a.z;
import c.g.a.i0.m_2;
import c.g.a.i0.o;
import c.g.b.u;

import com.fenrolix.crucigramasjordifortuny.R;

import e.a.d0;
import e.a.r0;
import e.a.w;
import e.a.w0;
import e.a.y0;

import g.p.q;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * This class takes care of the purchasing flow.
 * <p/>
 * Purchase state changes are received by LiveData objects that observe the purchases flow from
 * the repository.
 */
public final class BillingViewModel extends AndroidViewModel {

    public final Lazy<q<String>> messageSource = c.f.c.q.g_2.a0(MessageSource.INSTANCE);

    /**
     * Field initialisers run in declaration order, so the lazy source declared just above must
     * exist before this read; reordering these fields would hit a null lazy.
     */
    public final LiveData<String> message = getMessage();
    public final Lazy<q<List<? extends Week>>> packsSource = c.f.c.q.g_2.a0(PacksSource.INSTANCE);
    /**
     * Same ordering rule as the message field: packsSource must be initialised before this line.
     */
    public final LiveData<List<Week>> packs = getPacks();

    public final String TAG;
    public final w scope;

    /**
     * Instance of the [BillingRepository] gloval object
     */
    public final BillingRepository repository;

    public final LiveData<BillingRepository.PurchaseUiState> purchaseState;

    public Context context;
    public WeekDao database;


    public BillingViewModel(Application application) {
        super(application);
        TAG = "BillingViewModel";
        /**
         * Element in charge of launching and canceling new coroutines to perform repository
         * actions.
         */
        e.a.j_2 job = c.f.c.q.g_2.b(null, 1, null);
        y0 dispatcher = d0.a();
        // Cancelling the job that is part of this context in onCleared cancels every coroutine
        // started from this scope.
        scope = c.f.c.q.g_2.a(CoroutineContext.Element.DefaultImpls.plus((w0) job, dispatcher));

        // Single shared repository instance
        BillingRepository.Companion companion = BillingRepository.Companion;
        // Double-checked creation: the unsynchronized read skips the lock once the shared instance
        // exists, and the second read inside the lock stops two view models from each creating a
        // repository.
        BillingRepository instance = BillingRepository.INSTANCE;
        if (instance == null) {
            synchronized (companion) {
                instance = BillingRepository.INSTANCE;
                if (instance == null) {
                    instance = new BillingRepository(application, null);
                    BillingRepository.INSTANCE = instance;
                }
            }
        }
        repository = instance;

        Log.d("BillingRepository", "startDataSourceConnections");
        // The billing client needs a non-null context; without one, construction stops here before
        // any connection is attempted.
        Context applicationContext = repository.application.getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // A new client replaces the repository's previous one on every view model construction, so
        // the shared repository always talks through the most recent client.
        c.b.a.a.d billingClient = new c.b.a.a.d(true, applicationContext, repository);
        repository.playStoreBillingClient = billingClient;
        repository.connectToBillingService();
        repository.getPurchasesMap();
        purchaseState = repository.getPurchaseState();

        q billingStatus = (q) repository.billingStatus.getValue();
        this.context = application;
        database = new WeekDao(application);
    }

    /**
     * Vacía los crucigramas y paquetes guardados localmente, muestra el mensaje de
     * sincronización y vuelve a pedir al servidor los crucigramas del usuario.
     */
    public static final void refreshCrosswords(BillingViewModel viewModel, boolean isConnectionActive) {
        q<String> message = viewModel.getMessage();
        message.i(viewModel.context.getResources().getString(R.string.synchronizing));
        CrosswordDao crosswordDao = new CrosswordDao(viewModel.context);
        crosswordDao.open();
        // Local crosswords and packs are wiped before the server answers, so a failed request
        // leaves the local tables empty.
        crosswordDao.clear();
        crosswordDao.helper.close();
        WeekDao database = viewModel.database;
        if (database != null) {
            database.open();
            database.clearWeeks(true);
            database.helper.close();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(viewModel.context);
        // Without a stored user the request still goes out, with id 0 and an empty email.
        int i = prefs.getInt("id", 0);
        String email = prefs.getString("email", "");

        c.g.b.a0.d<c.g.b.a0.a> request = c.g.b.f_2.d(viewModel.context);
        String url = "https://crosswords.example/api/v3/crucigrama/crosswords?appid=1&email=" + Uri.encode(email)
                + "&id=" + i;
        u builder = (u) request;
        builder.i(url);
        c.g.b.d0.a<c.f.d.f_2> future = builder.a();
        SyncCallback callback = new SyncCallback<>(viewModel, isConnectionActive);
        ((o) future).t(callback);
    }

    /**
     * Pide al servidor la lista de paquetes. Si la petición falla, la lista de paquetes queda
     * vacía y se borra el mensaje.
     */
    public static void loadPacks(BillingViewModel viewModel, int unused, int mask) {
        // Only the lowest bit of mask is kept; the result is not read afterwards.
        int defaultMask = mask & 1;
        try {
            c.g.b.a0.d<c.g.b.a0.a> request = c.g.b.f_2.d(viewModel.context);
            String url = "https://crosswords.example/api/v3/crucigrama/packs?appid=1&platform=Android";
            u builder = (u) request;
            builder.i(url);
            c.g.b.d0.a<c.f.d.f_2> future = builder.a();
            PackageSyncCallback callback = new PackageSyncCallback<>(viewModel);
            ((o) future).t(callback);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure observers receive an empty list instead of a stale one, and the message
            // is cleared.
            viewModel.getPacks().i(CollectionsKt.emptyList());
            viewModel.getMessage().i(null);
        }
    }

    /**
     * Called when the view model is cleared. When that happens, we need to disconnect the
     * billing client and cancel all jobs in the scope to free up resources.
     */
    @Override
    public void onCleared() {
        Log.d(TAG, "onCleared");
        c.b.a.a.c_2 playStoreBillingClient = repository.playStoreBillingClient;
        c.b.a.a.d billingClient = (c.b.a.a.d) playStoreBillingClient;
        // Ends the connection of the billing client
        try {
            // Each release step below runs inside one try, so an exception stops the rest, but the
            // finally block still sets the client state to 3.
            billingClient.d_4.a();
            if (billingClient.g != null) {
                c.b.a.a.d.a connection = billingClient.g;
                synchronized (connection.e) {
                    connection.g = null;
                    connection.f = true;
                }
            }
            if (billingClient.g != null && billingClient.f != null) {
                c.f.b.b.g.h.b.e("BillingClient", "Unbinding from service.");
                // The service is unbound only while both the connection and its service reference
                // are still set, so the unbind runs at most once.
                billingClient.e.unbindService(billingClient.g);
                billingClient.g = null;
            }
            billingClient.f = null;
            if (billingClient.q != null) {
                billingClient.q.shutdownNow();
                billingClient.q = null;
            }
        } catch (Exception e) {
            String error = String.valueOf(e);
            int capacity = error.length() + 48;
            c.f.b.b.g.h.b.h("BillingClient",
                    new StringBuilder(capacity).append("There was an exception while ending connection: ").append(error)
                    .toString());
        } finally {
            billingClient.a = 3;
        }
        Log.d("BillingRepository", "startDataSourceConnections");
        // Cancelling the scope's job stops pending repository work belonging to this view model.
        r0 job = scope.f().get(r0.d);
        if (job != null) {
            job.N(null);
        }
    }

    /**
     * Marca el estado de compra como en proceso de confirmación y envía a Google Play la
     * confirmación de la compra indicada.
     */
    public final void acknowledgePurchases(c.b.a.a.h_2 purchase) {
        BillingRepository repository = this.repository;
        Iterable purchases = c.f.c.q.g_2.b0(purchase);
        q<BillingRepository.PurchaseUiState> purchaseState = repository.getPurchaseState();
        BillingRepository.PurchaseUiState state = (BillingRepository.PurchaseUiState) repository.getPurchaseState().d();
        if (state != null) {
            // The current state object is changed in place and posted again, so observers see
            // status 8 on the same instance; with no current state, null is posted.
            state.status = 8;
        } else {
            state = null;
        }
        purchaseState.i(state);
        for (c.b.a.a.h_2 item : (Iterable<c.b.a.a.h_2>) purchases) {
            JSONObject json = item.c;
            // The "token" field wins; "purchaseToken" is used only when "token" is absent.
            String token = json.optString("token", json.optString("purchaseToken"));
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            c.b.a.a.a params = new c.b.a.a.a(null);
            params.a = token;
            c.b.a.a.c_2 playStoreBillingClient = repository.playStoreBillingClient;
            AcknowledgeCallback callback = new AcknowledgeCallback(repository);
            c.b.a.a.d billingClient = (c.b.a.a.d) playStoreBillingClient;
            c.b.a.a.g_2 result;
            // Any synchronous failure (not connected, empty token, acknowledgement not supported)
            // is passed straight to the callback, so it is called exactly once either way.
            if (!billingClient.a()) {
                result = v.l;
            } else if (TextUtils.isEmpty(params.a)) {
                c.f.b.b.g.h.b.h("BillingClient", "Please provide a valid purchase token.");
                result = v.i;
            } else if (!billingClient.l) {
                result = v.b;
            } else {
                // The acknowledge request was scheduled; the callback receives the result
                if ((Future) billingClient.c(new c.b.a.a.d0(billingClient, params, callback), 30000L, new h0(callback)) != null) {
                    // A scheduled request reports through the callback itself; calling it here too
                    // would report twice.
                    continue;
                }
                result = billingClient.e();
            }
            callback.a(result);
        }
    }

    /**
     * Descarga los crucigramas del paquete y los copia a la base de datos local, de forma que
     * puedan ser usados en el juego. Si la descarga falla se reintenta mientras el número de
     * intento no pase de 3.
     */
    public final void downloadPackCrosswords(Pack pack, int numberOfAttempt) {
        if (pack == null) {
            // A null pack ends at state 100, the same state used once retries run out.
            repository.setState(100);
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        int i = prefs.getInt("id", 0);
        String email = prefs.getString("email", "");
        try {
            c.g.b.a0.d<c.g.b.a0.a> request = c.g.b.f_2.d(this.context);
            String url = "https://crosswords.example/api/v3/crucigrama/pack?appid=1&email=" + Uri.encode(email)
                    + "&id=" + i + "&storeid=" + pack.title;
            u builder = (u) request;
            builder.i(url);
            c.g.b.d0.a<c.f.d.f_2> future = ((c.g.b.a0.a) builder).a();
            m_2 callback = new m_2() {
                @Override
                public void a(Exception error, Object response) {
                    c.f.d.f_2 crosswords = (c.f.d.f_2) response;
                    if (error == null) {
                        if (crosswords != null) {
                            // Every crossword must carry an id, otherwise the download is retried
                            boolean missingId = false;
                            for (c.f.d.i_2 element : crosswords) {
                                // One element without an id rejects the whole response before
                                // anything is written, so a partial pack is never stored.
                                if (element.p().v("id") == null) {
                                    missingId = true;
                                    break;
                                }
                            }
                            if (!missingId) {
                                // An empty list with no error is taken as finished without setting
                                // state 7 and without retrying.
                                if (crosswords.size() != 0) {
                                    CrosswordDao crosswordDao = new CrosswordDao(BillingViewModel.getContext(BillingViewModel.this));
                                    crosswordDao.open();
                                    for (c.f.d.i_2 element : crosswords) {
                                        c.f.d.l_2 json = element.p();
                                        Crossword crossword;
                                        try {
                                            crossword = CrosswordJsonParser.parse(json, pack);
                                        } catch (CrosswordParseException e) {
                                            System.err.println("iiobe! Skipping crossword...");
                                            e.printStackTrace();
                                            // A crossword that fails to parse is skipped; the rest
                                            // of the pack is still stored.
                                            continue;
                                        }
                                        crosswordDao.insert(crossword);
                                        pack.bought = true;
                                        WeekDao database = BillingViewModel.this.database;
                                        if (database != null) {
                                            database.open();
                                            ContentValues values = new ContentValues();
                                            // The pack row is updated after each stored crossword;
                                            // it is marked bought only when at least one crossword
                                            // was inserted.
                                            values.put("bought", Integer.valueOf(pack.bought ? 1 : 0));
                                            String[] args = {String.valueOf(pack.id)};
                                            SQLiteDatabase db = database.db;
                                            db.update("paquetes", values, "_id = ?", args);
                                            database.helper.close();
                                        }
                                    }
                                    crosswordDao.helper.close();
                                    BillingViewModel.this.repository.setState(7);
                                }
                                return;
                            }
                        }
                        // Attempts are numbered from the caller's value; starting at 1 allows up
                        // to four more requests before state 100. A request that returns an error
                        // skips both the retry and the state change.
                        if (numberOfAttempt <= 3) {
                            BillingViewModel.this.downloadPackCrosswords(pack, numberOfAttempt + 1);
                            return;
                        }
                        BillingViewModel.this.repository.setState(100);
                    }
                }
            };
            ((o) future).t(callback);
        } catch (Exception e) {
            // Exceptions while building the request retry under the same limit, but after the last
            // attempt no state is set.
            if (numberOfAttempt <= 3) {
                downloadPackCrosswords(pack, numberOfAttempt + 1);
            }
            e.printStackTrace();
        }
    }

    /**
     * Calls BillingRepository's actual purchase flow.
     */
    public final void launchPurchaseFlow(Activity activity, Pack skuDetails) {
        BillingRepository.PurchaseUiState newUiState = new BillingRepository.PurchaseUiState();
        newUiState.skuDetails = skuDetails;
        // Free packs skip Google Play entirely and only set status 6.
        if (skuDetails.price == 0.0F) {
            BillingRepository repository = this.repository;
            newUiState.status = 6;
            repository.getPurchaseState().i(newUiState);
        } else {
            BillingRepository repository = this.repository;
            newUiState.status = 2;
            repository.getPurchaseState().i(newUiState);
            Pack selected = newUiState.skuDetails;
            // The query carries a single SKU, the pack title; with no selected pack the list holds
            // one null.
            List skus = c.f.c.q.g_2.b0(selected != null ? selected.title : null);
            ArrayList skuList = new ArrayList<>(skus);
            c.b.a.a.c_2 playStoreBillingClient = repository.playStoreBillingClient;
            PurchaseFlowCallback callback = new PurchaseFlowCallback(repository, newUiState, activity);
            c.b.a.a.d billingClient = (c.b.a.a.d) playStoreBillingClient;
            c.b.a.a.g_2 result;
            if (!billingClient.a()) {
                result = v.l;
            } else if (TextUtils.isEmpty("inapp")) {
                c.f.b.b.g.h.b.h("BillingClient", "Please fix the input params. SKU type can't be empty.");
                result = v.g;
            } else {
                // The SKU details query was scheduled; the callback receives the result
                if ((Future) billingClient.c(new z(billingClient, "inapp", skuList, null, callback), 30000L, new b0(callback)) != null) {
                    return;
                }
                result = billingClient.e();
            }
            callback.a(result, null);
        }
    }

    /**
     * Consulta las compras in-app del usuario y después los detalles de sus productos; el
     * resultado se entrega a successCallback.
     */
    public final void queryPurchases(Function1<? super HashMap<c.b.a.a.h_2, c.b.a.a.j_2>, Unit> successCallback) {
        BillingRepository repository = this.repository;
        // Posting null first lets observers tell a running query from a stale result.
        repository.getPurchasesMap().i(null);
        Log.d("BillingRepository", "queryPurchasesAsync called");
        HashMap purchasesMap = new HashMap<>();
        c.b.a.a.c_2 playStoreBillingClient = repository.playStoreBillingClient;
        c.b.a.a.d billingClient = (c.b.a.a.d) playStoreBillingClient;
        c.b.a.a.h_2.a result;
        if (!billingClient.a()) {
            result = new c.b.a.a.h_2.a(v.l, null);
        } else if (TextUtils.isEmpty("inapp")) {
            c.f.b.b.g.h.b.h("BillingClient", "Please provide a valid SKU type.");
            result = new c.b.a.a.h_2.a(v.g, null);
        } else {
            // The purchases query blocks for at most 5000 ms; a timeout or cancellation becomes
            // one failure result, any other exception another.
            Future future = billingClient.c(new c.b.a.a.o(billingClient, "inapp"), 5000L, null);
            try {
                result = (c.b.a.a.h_2.a) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                result = new c.b.a.a.h_2.a(v.m, null);
            } catch (Exception e) {
                result = new c.b.a.a.h_2.a(v.j, null);
            }
        }
        ArrayList skus = new ArrayList<>();
        Iterable purchases = result.a;
        if (purchases != null) {
            for (c.b.a.a.h_2 purchase : (Iterable<c.b.a.a.h_2>) purchases) {
                // Purchases are keyed by their SKU, so a second purchase of the same SKU replaces
                // the first in the map while its SKU is listed twice.
                purchasesMap.put(purchase.b(), purchase);
                skus.add(purchase.b());
            }
        }
        ArrayList skuList = new ArrayList<>(skus);
        c.b.a.a.c_2 detailsClient = repository.playStoreBillingClient;
        PurchasesQueryCallback callback = new PurchasesQueryCallback(repository, purchasesMap, successCallback);
        c.b.a.a.d skuDetailsClient = (c.b.a.a.d) detailsClient;
        c.b.a.a.g_2 billingResult;
        if (!skuDetailsClient.a()) {
            billingResult = v.l;
        } else if (TextUtils.isEmpty("inapp")) {
            c.f.b.b.g.h.b.h("BillingClient", "Please fix the input params. SKU type can't be empty.");
            billingResult = v.g;
        } else {
            // The SKU details query was scheduled; the callback receives the result
            if ((Future) skuDetailsClient.c(new z(skuDetailsClient, "inapp", skuList, null, callback), 30000L, new b0(callback)) != null) {
                return;
            }
            billingResult = skuDetailsClient.e();
        }
        // Reached only when the details query could not be scheduled, so successCallback is
        // reached through the callback at most once.
        callback.a(billingResult, null);
    }

    public static final Context getContext(BillingViewModel viewModel) {
        return viewModel.context;
    }

    /**
     * Permite notificar la baja del servicio al usuario.
     */
    public final void notifyBillingError() {
        repository.setState(10);
    }

    /**
     * This LiveData holds the crossword packs.
     */
    public final q<List<Week>> getPacks() {
        return (q) packsSource.getValue();
    }

    /**
     * This mutable live data provides string messages associated to different events.
     */
    public final q<String> getMessage() {
        return (q) messageSource.getValue();
    }
}
