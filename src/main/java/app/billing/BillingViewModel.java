/*
 * Connects the screens to in-app billing and to the crossword server. The constructor gets the
 * single shared BillingRepository, builds a billing client with the repository as purchase
 * listener, connects it and exposes the repository's purchase state. The purchase methods
 * (launchPurchaseFlow, acknowledgePurchases, queryPurchases) use that client and report back
 * through callbacks that update repository state. refreshCrosswords, loadPacks and
 * downloadPackCrosswords fetch JSON arrays with Ion and write to the local crossword and week
 * stores. Messages and pack lists reach observers through two lazily created LiveData holders, and
 * onCleared ends the client connection the constructor opened.
 */
package app.billing;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import app.crossword.json.CrosswordJsonParser;
import app.crossword.model.Crossword;
import app.crossword.model.Pack;
import app.crossword.model.Week;
import app.crossword.storage.CrosswordDao;
import app.crossword.storage.WeekDao;
import app.exception.WrappedException;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.fenrolix.crucigramasjordifortuny.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This class takes care of the purchasing flow.
 * <p/>
 * Purchase state changes are received by LiveData objects that observe the purchases flow from
 * the repository.
 */
public final class BillingViewModel extends AndroidViewModel {

    /**
     * Created on first access by MessageSource. The message field below reads it through
     * getMessage, and Java runs field initializers in textual order, so this field must stay
     * declared above message or that initializer would dereference null.
     */
    public final Lazy<MutableLiveData<String>> messageSource = LazyKt.lazy(MessageSource.INSTANCE);

    /**
     * The same holder as messageSource, exposed as read-only LiveData; refreshCrosswords and
     * loadPacks write to it through getMessage.
     */
    public final LiveData<String> message = getMessage();
    public final Lazy<MutableLiveData<List<? extends Week>>> packsSource = LazyKt.lazy(PacksSource.INSTANCE);
    /**
     * Depends on packsSource being initialized first, just as message depends on messageSource.
     */
    public final MutableLiveData<List<Week>> packs = getPacks();

    public final String TAG;
    /**
     * Built from a fresh Job plus the main dispatcher, so its coroutines run on the UI thread and
     * cancelling the scope in onCleared cancels them together.
     */
    public final CoroutineScope scope;

    /**
     * Instance of the [BillingRepository] gloval object
     */
    public final BillingRepository repository;

    /**
     * Taken from the repository once, in the constructor, after the client has been built and
     * connected.
     */
    public final LiveData<BillingRepository.PurchaseUiState> purchaseState;

    public Context context;
    /**
     * Kept for the download methods, which check it for null before opening it and writing pack
     * rows.
     */
    public WeekDao database;


    public BillingViewModel(Application application) {
        super(application);
        TAG = "BillingViewModel";
        /**
         * Element in charge of launching and canceling new coroutines to perform repository
         * actions.
         */
        CompletableJob job = JobKt.Job(null);
        MainCoroutineDispatcher dispatcher = Dispatchers.getMain();
        scope = CoroutineScopeKt.CoroutineScope(CoroutineContext.Element.DefaultImpls.plus(job, dispatcher));

        // Single shared repository instance
        BillingRepository.Companion companion = BillingRepository.Companion;
        // Double-checked locking: the unsynchronized read skips the lock once an instance exists,
        // and the second read inside the lock stops two view models created at the same time from
        // each building a repository.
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
        // The billing client is built from the application context; a null context stops
        // construction with an exception.
        Context applicationContext = repository.application.getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Pending purchases are enabled and the repository is set as listener, so purchase updates
        // are delivered to the repository rather than to this class.
        BillingClient billingClient = BillingClient.newBuilder(applicationContext).enablePendingPurchases().setListener(repository).build();
        // Assigned before connectToPlayBillingService runs, because the repository's methods work
        // on this field.
        repository.playStoreBillingClient = billingClient;
        repository.connectToPlayBillingService();
        repository.getPurchasesMap();
        purchaseState = repository.getPurchaseState();

        MutableLiveData billingStatus = (MutableLiveData) repository.billingStatusSource.getValue();
        this.context = application;
        database = new WeekDao(application);
    }

    /**
     * Vacía los crucigramas y paquetes guardados localmente, muestra el mensaje de
     * sincronización y vuelve a pedir al servidor los crucigramas del usuario.
     */
    public static final void refreshCrosswords(BillingViewModel viewModel, boolean isConnectionActive) {
        MutableLiveData<String> message = viewModel.getMessage();
        // Each store is opened, cleared and closed before the request is sent, so local crosswords
        // and weeks are already empty while the sync message is shown.
        message.setValue(viewModel.context.getResources().getString(R.string.synchronizing));
        CrosswordDao crosswordDao = new CrosswordDao(viewModel.context);
        crosswordDao.open();
        crosswordDao.clear();
        crosswordDao.helper.close();
        WeekDao database = viewModel.database;
        if (database != null) {
            database.open();
            database.clearWeeks(true);
            database.helper.close();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(viewModel.context);
        // A missing id sends 0 and a missing email an empty string; Uri.encode escapes characters
        // such as '@' and '+' so the email survives in the query string.
        int userId = prefs.getInt("id", 0);
        String email = prefs.getString("email", "");

        LoadBuilder<Builders.Any.B> request = Ion.with(viewModel.context);
        String url = "https://crosswords.example/api/v3/crucigrama/crosswords?appid=1&email=" + Uri.encode(email)
                + "&id=" + userId;
        Builders.Any.B builder = request.load(url);
        ResponseFuture<JsonArray> future = builder.asJsonArray();
        // SyncCallback receives the returned array together with the view model and the connection
        // flag.
        SyncCallback callback = new SyncCallback<>(viewModel, isConnectionActive);
        future.setCallback(callback);
    }

    /**
     * Pide al servidor la lista de paquetes. Si la petición falla, la lista de paquetes queda
     * vacía y se borra el mensaje.
     */
    public static void loadPacks(BillingViewModel viewModel, int unused, int mask) {
        int defaultMask = mask & 1;
        // Only exceptions thrown while building or sending the request are caught here; such a
        // failure empties the pack list and clears the message.
        try {
            LoadBuilder<Builders.Any.B> request = Ion.with(viewModel.context);
            String url = "https://crosswords.example/api/v3/crucigrama/packs?appid=1&platform=Android";
            Builders.Any.B builder = request.load(url);
            ResponseFuture<JsonArray> future = builder.asJsonArray();
            PackageSyncCallback callback = new PackageSyncCallback<>(viewModel);
            future.setCallback(callback);
        } catch (Exception e) {
            e.printStackTrace();
            viewModel.getPacks().setValue(CollectionsKt.emptyList());
            viewModel.getMessage().setValue(null);
        }
    }

    /**
     * Called when the view model is cleared. When that happens, we need to disconnect the
     * billing client and cancel all jobs in the scope to free up resources.
     */
    @Override
    public void onCleared() {
        Log.d(TAG, "onCleared");
        // Ends only this view model's connection and coroutines; the shared repository instance is
        // not reset here.
        BillingClient playStoreBillingClient = repository.playStoreBillingClient;
        // Ends the connection of the billing client
        playStoreBillingClient.endConnection();
        Log.d("BillingRepository", "startDataSourceConnections");
        CoroutineScopeKt.cancel(scope, null);
    }

    /**
     * Marca el estado de compra como en proceso de confirmación y envía a Google Play la
     * confirmación de la compra indicada.
     */
    public final void acknowledgePurchases(Purchase purchase) {
        Iterable purchases = Collections.singletonList(purchase);
        MutableLiveData<BillingRepository.PurchaseUiState> purchaseState = repository.getPurchaseState();
        // The current state object is changed in place to status 8 and then set again, so
        // observers are notified; when no state exists, null is set.
        BillingRepository.PurchaseUiState state = repository.getPurchaseState().getValue();
        if (state != null) {
            state.status = 8;
        } else {
            state = null;
        }
        purchaseState.setValue(state);
        // The list holds only the given purchase, so exactly one acknowledgement is sent, and
        // AcknowledgeCallback reports the result to the repository.
        for (Purchase item : (Iterable<Purchase>) purchases) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(item.getPurchaseToken()).build();
            BillingClient playStoreBillingClient = repository.playStoreBillingClient;
            AcknowledgeCallback callback = new AcknowledgeCallback(repository);
            playStoreBillingClient.acknowledgePurchase(params, callback);
        }
    }

    /**
     * Descarga los crucigramas del paquete y los copia a la base de datos local, de forma que
     * puedan ser usados en el juego. Si la descarga falla se reintenta mientras el número de
     * intento no pase de 3.
     */
    public final void downloadPackCrosswords(Pack pack, int numberOfAttempt) {
        // A null pack ends the flow with state 100, the same state used once the retries run out.
        if (pack == null) {
            repository.setState(100);
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        int userId = prefs.getInt("id", 0);
        String email = prefs.getString("email", "");
        try {
            LoadBuilder<Builders.Any.B> request = Ion.with(this.context);
            // The pack title is sent as the store id; email and user id come from preferences, as
            // in refreshCrosswords.
            String url = "https://crosswords.example/api/v3/crucigrama/pack?appid=1&email=" + Uri.encode(email)
                    + "&id=" + userId + "&storeid=" + pack.title;
            Builders.Any.B builder = request.load(url);
            ResponseFuture<JsonArray> future = builder.asJsonArray();
            FutureCallback<JsonArray> callback = new FutureCallback<JsonArray>() {
                @Override
                public void onCompleted(Exception error, JsonArray crosswords) {
                    if (error == null) {
                        if (crosswords != null) {
                            // Every crossword must carry an id, otherwise the download is retried
                            boolean missingId = false;
                            for (JsonElement element : crosswords) {
                                if (element.getAsJsonObject().get("id") == null) {
                                    missingId = true;
                                    break;
                                }
                            }
                            // A null array, or any element without an id, falls through to the
                            // retry below; an array that is empty but otherwise valid returns
                            // without changing state.
                            if (!missingId) {
                                if (crosswords.size() != 0) {
                                    CrosswordDao crosswordDao = new CrosswordDao(BillingViewModel.getContext(BillingViewModel.this));
                                    crosswordDao.open();
                                    for (JsonElement element : crosswords) {
                                        JsonObject json = element.getAsJsonObject();
                                        Crossword crossword;
                                        try {
                                            // A crossword that fails to parse is skipped, and the
                                            // rest of the pack is still stored.
                                            crossword = CrosswordJsonParser.parse(json, pack);
                                        } catch (WrappedException e) {
                                            System.err.println("iiobe! Skipping crossword...");
                                            e.printStackTrace();
                                            continue;
                                        }
                                        crosswordDao.insert(crossword);
                                        // After each stored crossword the pack row's bought column
                                        // is set to 1, matched by the pack id; a pack in which
                                        // every crossword fails to parse is never marked.
                                        pack.bought = true;
                                        WeekDao database = BillingViewModel.this.database;
                                        if (database != null) {
                                            database.open();
                                            ContentValues values = new ContentValues();
                                            values.put("bought", Integer.valueOf(pack.bought ? 1 : 0));
                                            String[] args = {String.valueOf(pack.id)};
                                            database.db.update("paquetes", values, "_id = ?", args);
                                            database.helper.close();
                                        }
                                    }
                                    crosswordDao.helper.close();
                                    // State 7 is set once every element has been processed.
                                    BillingViewModel.this.repository.setState(7);
                                }
                                return;
                            }
                        }
                        // Example: starting at attempt 1, attempts 1, 2 and 3 each retry, and a
                        // failure on attempt 4 sets state 100, so at most four requests are made.
                        if (numberOfAttempt <= 3) {
                            BillingViewModel.this.downloadPackCrosswords(pack, numberOfAttempt + 1);
                            return;
                        }
                        BillingViewModel.this.repository.setState(100);
                    }
                }
            };
            future.setCallback(callback);
        } catch (Exception e) {
            // Uses the same limit as the callback; once the limit is passed, only the stack trace
            // is printed.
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
        // A price of exactly 0 marks the pack as free: status 6 is published and the billing
        // client is not contacted.
        if (skuDetails.price == 0.0F) {
                newUiState.status = 6;
            repository.getPurchaseState().setValue(newUiState);
        } else {
                // Paid packs publish status 2 before the asynchronous SKU query is sent.
                newUiState.status = 2;
            repository.getPurchaseState().setValue(newUiState);
            Pack selected = newUiState.skuDetails;
            // The pack title is used as the only SKU id in the query.
            List skus = Collections.singletonList(selected != null ? selected.title : null);
            ArrayList skuList = new ArrayList<>(skus);
            BillingClient playStoreBillingClient = repository.playStoreBillingClient;
            // Receives the query result together with the new state and the activity.
            PurchaseFlowCallback callback = new PurchaseFlowCallback(repository, newUiState, activity);
            // The callback receives the result of the SKU details query
            playStoreBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build(), callback);
        }
    }

    /**
     * Consulta las compras in-app del usuario y después los detalles de sus productos; el
     * resultado se entrega a successCallback.
     */
    public final void queryPurchases(Function1<? super HashMap<Purchase, SkuDetails>, Unit> successCallback) {
        // The purchases map is reset to null before the new query starts.
        repository.getPurchasesMap().setValue(null);
        Log.d("BillingRepository", "queryPurchasesAsync called");
        HashMap purchasesBySku = new HashMap<>();
        BillingClient playStoreBillingClient = repository.playStoreBillingClient;
        // Purchases are keyed by SKU, so when two share a SKU the last one in the list keeps the
        // map entry, while its SKU is added to the query list twice.
        Purchase.PurchasesResult result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        ArrayList skus = new ArrayList<>();
        Iterable purchases = result.getPurchasesList();
        if (purchases != null) {
            for (Purchase purchase : (Iterable<Purchase>) purchases) {
                purchasesBySku.put(purchase.getSku(), purchase);
                skus.add(purchase.getSku());
            }
        }
        ArrayList skuList = new ArrayList<>(skus);
        BillingClient detailsClient = repository.playStoreBillingClient;
        // Gets the SKU-to-purchase map and successCallback, so the returned details can be matched
        // to their purchases.
        PurchaseQueryCallback callback = new PurchaseQueryCallback(repository, purchasesBySku, successCallback);
        // The SKU details query reaches successCallback through the callback
        detailsClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build(), callback);
    }

    /**
     * Static accessor that the anonymous callback in downloadPackCrosswords uses to reach the
     * context.
     */
    public static final Context getContext(BillingViewModel viewModel) {
        return viewModel.context;
    }

    /**
     * Permite notificar la baja del servicio al usuario.
     */
    public final void notifyBillingError() {
        // State 10 is the value this view model uses for that notice.
        repository.setState(10);
    }

    /**
     * This LiveData holds the crossword packs.
     */
    public final MutableLiveData<List<Week>> getPacks() {
        // The unchecked cast narrows the holder's List<? extends Week> type to List<Week>; it
        // returns the same LiveData instance that packs holds.
        return (MutableLiveData) packsSource.getValue();
    }

    /**
     * This mutable live data provides string messages associated to different events.
     */
    public final MutableLiveData<String> getMessage() {
        // Forces the lazy holder, which is created on the first call, whether from the field
        // initializer or from a method.
        return (MutableLiveData) messageSource.getValue();
    }
}
