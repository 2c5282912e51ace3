/*
 * Runs the access-key authentication handshake with the remote device over an already connected
 * GATT link, driven by a shared state machine whose actions write characteristics and by a
 * broadcast receiver that turns GATT broadcasts into events. setAccessKey starts a run: it
 * re-registers the receiver, resets the shared session context to IDLE, starts the machine and
 * dispatches enableIndication. The receiver then advances ENABLE_INDICATION to WRITE_IDD_AND_AT on
 * a descriptor-write broadcast, to WRITE_SIGNED_RANDOM on a reply carrying a nonce, and to
 * PROCESS_OK on a reply carrying a result code, where the listener learns the outcome. The machine
 * and session context are static, so every instance shares them.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.base.Optional;
import com.google.common.primitives.Ints;
import com.oblevex.justinmobile.obscured.BleEvent;
import com.oblevex.justinmobile.obscured.BleState;
import com.oblevex.justinmobile.obscured.ByteUtils;
import com.oblevex.justinmobile.obscured.Cipher;
import com.oblevex.justinmobile.obscured.HexCodec;
import com.oblevex.justinmobile.obscured.Logger;
import com.oblevex.justinmobile.obscured.SessionContext;
import com.oblevex.justinmobile.obscured.StateAction;
import com.oblevex.justinmobile.obscured.StateMachine;
import com.oblevex.justinmobile.obscured.StateMachineBuilder;
import com.oblevex.justinmobile.obscured.StateMachineListener;
import com.oblevex.justinmobile.obscured.StateNode;
import com.oblevex.justinmobile.sdk.exceptions.SaltoException;
import com.oblevex.justinmobile.sdk.model.SaltoAccessKey;

import java.util.List;
import java.util.UUID;

public class GattAuthSession extends BaseGattSession {

    public static final String LOG_TAG = Logger.tagFor(GattAuthSession.class);

    /**
     * Built once by the first instance and shared by all later ones; each constructor still
     * registers its own actions on it, and those actions read that instance's connection, key and
     * listener.
     */
    public static StateMachine<SessionContext> stateMachine;

    /**
     * Replaced by every constructor; the receiver, the actions and getSessionContext all read this
     * static one, so older sessions see the newest session's context.
     */
    public static SessionContext sessionContext;

    public IntentFilter gattIntentFilter;

    public ConnectionCallback listener;

    public GattAuthSession(Context context, BluetoothService gattConnection, ConnectionCallback listener, ScanState connectionState, SaltoAccessKey accessKey) {
        super(context, gattConnection, accessKey, connectionState);
        this.listener = listener;
        // Order matters: registerCallbacks uses the static stateMachine, which buildStateMachine
        // must have created first.
        buildStateMachine();
        registerCallbacks();

        sessionContext = new SessionContext();
    }

    /**
     * Registers the callback on the Bluetooth responses from the remote device
     */
    public final void registerReceiver() {
        // The receiver object is created once per session and reused, so re-registering it after
        // unregisterReceiver keeps the same handler.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any broadcast arriving while no attempt is in progress reports error 407
                    // and is otherwise ignored, so the in-progress flag must be true for the
                    // handshake to advance.
                    if (connectionState.isInProgress()==false) {
                        listener.onError(new SaltoException(407), false);
                        return;
                    }

                    String action = intent.getAction();

                    if ("com.oblevex.bluetooth.ACTION_GATT_CONNECTED".equals(action)) {
                        connectionState.setConnected(true);
                    } else if ("com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
                        connectionState.setConnected(false);
                        // Only a disconnect while the handshake is past IDLE reports error 406,
                        // passing isReady(), which is false once ACTION_DATA_WRITE_FINISHED has
                        // arrived in this run.
                        if (getSessionContext().getState()!=BleState.IDLE) {
                            Logger.info(getLogTag(), "ACTION_GATT_DISCONNECTED received");
                            getSessionContext().setState(BleState.IDLE);
                            unregisterReceiver();
                            listener.onError(new SaltoException(406), isReady());
                        }
                    } else if ("com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR".equals(action)) {
                        Logger.info(getLogTag(), "ACTION_GATT_WROTE_DESCRIPTOR received");
                        // The descriptor write confirms the notification set up in
                        // ENABLE_INDICATION, so the key image can be written next.
                        getSessionContext().dispatch(BleEvent.writeIddAndAt);
                    } else if ("com.oblevex.bluetooth.ACTION_DATA_AVAILABLE".equals(action)) {
                        String data = intent.getStringExtra("com.oblevex.bluetooth.EXTRA_DATA");
                        Logger.info(getLogTag(), "ACTION_DATA_AVAILABLE: "+data);

                        if (getSessionContext().getState()==BleState.WRITE_IDD_AND_AT) {
                            // A valid challenge is exactly 34 hex characters: the prefix 03 plus
                            // 32 characters (16 bytes) kept as the nonce; any other reply returns
                            // the machine to IDLE through unexpectedResponse.
                            if (data.length()==34 && data.substring(0,2).compareTo("03")==0) {
                                //Get the random nonce
                                getSessionContext().randomNonce = data.substring(2);
                                //Continue by writing the signed random
                                getSessionContext().dispatch(BleEvent.writeIddAndAtAck);
                            } else {
                                //Not valid data has been written back
                                getSessionContext().dispatch(BleEvent.unexpectedResponse);
                            }
                        } else if (getSessionContext().getState()==BleState.WRITE_SIGNED_RANDOM) {
                            // The nonce is dropped on any reply in this state, even one that fails
                            // the checks below; its encrypted form was already written on entry.
                            getSessionContext().randomNonce = null; //Drops the random nonce

                            // The two digits after 05 are parsed as a decimal result code, e.g.
                            // 0502 gives 2; a shorter reply, another prefix or non-digits dispatch
                            // nothing, and the machine stays in WRITE_SIGNED_RANDOM.
                            if (data.length()>=4 && data.substring(0,2).compareTo("05")==0) {
                                Optional<Integer> resultCode = Optional.fromNullable(Ints.tryParse(data.substring(2,4)));
                                if (resultCode.isPresent()) {
                                    getSessionContext().resultCode = resultCode.get();

                                    getSessionContext().dispatch(BleEvent.writeRandomSignedAck);
                                }
                            }
                        }
                    } else if ("com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED".equals(action)) {
                        // Cleared here and restored only by setAccessKey; the disconnect branch
                        // reports it to the listener.
                        ready = false;
                        Logger.info(getLogTag(), "ACTION_DATA_WRITE_FINISHED");
                    }
                }
            };
        }

        // Registration happens on every call even when the receiver already existed; setAccessKey
        // unregisters first before calling this.
        gattIntentFilter = BleHelper.createIntentFilter();
        context.registerReceiver(receiver, gattIntentFilter);
    }


    @Override
    public void disconnect() {
        super.disconnect();
        // Also returns the shared session context to IDLE, the state the receiver's disconnect
        // branch checks.
        sessionContext.setState(BleState.IDLE);
    }

    @Override
    public String[] getKeyIds() {
        return new String[] { "0100" };
    }

    @Override
    public void setAccessKey(SaltoAccessKey accessKey) {
        // The key is stored before enableIndication is dispatched because the WRITE_IDD_AND_AT and
        // WRITE_SIGNED_RANDOM actions read it from this field.
        this.accessKey = accessKey;
        this.ready = true;
        unregisterReceiver();
        registerReceiver();

        sessionContext.reset();
        sessionContext.setState(BleState.IDLE);
        stateMachine.start(true, sessionContext);

        sessionContext.dispatch(BleEvent.enableIndication);
    }

    /**
     * Builds the transitions of the state machine cycle
     */
    public void buildStateMachine() {
        // Because the machine is static, a later session reuses the first one's transitions
        // unchanged.
        if (stateMachine != null) { //Build the state machine only once
            return;
        }

        StateMachineBuilder builder = StateMachineBuilder.start(BleState.IDLE);
        // Transitions: IDLE, ENABLE_INDICATION, WRITE_IDD_AND_AT, WRITE_SIGNED_RANDOM, PROCESS_OK;
        // disconnect returns each to IDLE, and unexpectedResponse is accepted in
        // WRITE_IDD_AND_AT and WRITE_SIGNED_RANDOM.
        StateNode enableIndication = StateMachineBuilder.on(BleEvent.enableIndication).goTo(BleState.ENABLE_INDICATION);
        //Write back the IV and AT
        StateNode writeIddAndAt = StateMachineBuilder.on(BleEvent.writeIddAndAt).goTo(BleState.WRITE_IDD_AND_AT);
        //Compute the random sign and encrypt it
        StateNode writeSignedRandom = StateMachineBuilder.on(BleEvent.writeIddAndAtAck).goTo(BleState.WRITE_SIGNED_RANDOM);
        //Wait for the Processed OK message from the device
        StateNode processOk = StateMachineBuilder.on(BleEvent.writeRandomSignedAck).goTo(BleState.PROCESS_OK);
        processOk.then(new StateNode[] {
                StateMachineBuilder.on(BleEvent.disconnect).goTo(BleState.IDLE)
        });
        writeSignedRandom.then(new StateNode[] {
                processOk,
                StateMachineBuilder.on(BleEvent.unexpectedResponse).goTo(BleState.IDLE), // not valid data written back
                StateMachineBuilder.on(BleEvent.disconnect).goTo(BleState.IDLE)
        });
        writeIddAndAt.then(new StateNode[] {
                writeSignedRandom,
                StateMachineBuilder.on(BleEvent.unexpectedResponse).goTo(BleState.IDLE), // not valid data written back
                StateMachineBuilder.on(BleEvent.disconnect).goTo(BleState.IDLE)
        });
        enableIndication.then(new StateNode[] {
                writeIddAndAt,
                StateMachineBuilder.on(BleEvent.disconnect).goTo(BleState.IDLE)
        });
        // From IDLE only enableIndication leads anywhere.
        StateMachine<SessionContext> machine = builder.then(new StateNode[] { enableIndication });
        machine.setListener(new StateMachineListener());

        stateMachine = machine;
    }

    /**
     * The action on each state change is attached here
     */
    public void registerCallbacks() {
        //BLE ENABLE INDICATION
        stateMachine.registerAction(BleState.ENABLE_INDICATION, new StateAction<SessionContext>() {
            @Override
            public void perform(SessionContext context) throws Exception {
                Logger.info(getLogTag(), String.format("CALLBACK RANDOM NONCE READ: %s", context.randomNonce));
                Optional<List<BluetoothGattService>> gattServices = Optional.fromNullable(gattConnection.getSupportedGattServices());

                // Requires exactly one supported GATT service; none, several or a null list
                // dispatch disconnect, returning the machine to IDLE.
                if (gattServices.isPresent() && gattServices.get().size() == 1) {
                    BluetoothGattService gattService = gattServices.get().get(0);
                    BluetoothGattCharacteristic gattCharacteristic =
                            gattService.getCharacteristic(UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17"));

                    // On success nothing is dispatched here; the machine waits for the
                    // descriptor-write broadcast to move on.
                    if (gattConnection.setCharacteristicNotification(gattCharacteristic, true)) {
                        Logger.info(getLogTag(), "NOTIFICATION SUCCESSFULLY ENABLED");
                    } else {
                        context.dispatch(BleEvent.disconnect);
                    }
                } else {
                    context.dispatch(BleEvent.disconnect);
                }
            }
        });

        //BLE WRITE IDD AND AT (IV AND AT)
        stateMachine.registerAction(BleState.WRITE_IDD_AND_AT, new StateAction<SessionContext>() {
            @Override
            public void perform(SessionContext context) throws Exception {
                Optional<List<BluetoothGattService>> gattServices = Optional.fromNullable(gattConnection.getSupportedGattServices());

                if (gattServices.isPresent() && gattServices.get().size() == 1) {
                    BluetoothGattService gattService = gattServices.get().get(0);
                    BluetoothGattCharacteristic gattCharacteristic =
                            gattService.getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"));

                    // Writes the key image as is; the device's reply arrives later as
                    // ACTION_DATA_AVAILABLE and is checked by the receiver.
                    gattCharacteristic.setValue(accessKey.getImage());
                    if (!gattConnection.writeCharacteristic(gattCharacteristic)) {
                        context.dispatch(BleEvent.disconnect);
                    }
                    Logger.info(getLogTag(), "WROTE IDD AND AT: " + context.getState().name());
                } else {
                    context.dispatch(BleEvent.disconnect);
                }
            }
        });

        //BLE READ RANDOM NONCE
        stateMachine.registerAction(BleState.READ_RANDOM_NONCE, new StateAction<SessionContext>() {
            @Override
            public void perform(SessionContext context) throws Exception {
                context.dispatchDeferred(BleEvent.writeRandomSigned);
            }
        });

        //BLE WRITE SIGNED RANDOM
        stateMachine.registerAction(BleState.WRITE_SIGNED_RANDOM, new StateAction<SessionContext>() {
            @Override
            public void perform(SessionContext context) throws Exception {
                Logger.info(getLogTag(), "NOTIFICATION WROTE CALLBACK RECEIVED");

                Optional<List<BluetoothGattService>> gattServices = Optional.fromNullable(gattConnection.getSupportedGattServices());
                // Unlike the other actions, a missing or multiple service list here dispatches
                // nothing, so the run waits for a reply or a disconnect broadcast.
                if (gattServices.isPresent() && gattServices.get().size() == 1) {
                    BluetoothGattService gattService = gattServices.get().get(0);
                    BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"));

                    // The 32-character hex nonce becomes 16 bytes and is encrypted with the key's
                    // authentication value in CBC mode under a fresh random IV.
                    byte[] vector = HexCodec.hexToBytes(context.randomNonce);

                    byte[] encryptedRandom = Cipher.encrypt(vector, accessKey.getAuthentication(), Cipher.randomIv(), Cipher.CipherMode.CBC);

                    // The value written is the byte decoded from 04 followed by the ciphertext,
                    // sent to the same characteristic as the key image.
                    gattCharacteristic.setValue(ByteUtils.concat(HexCodec.decodeHex("04"), encryptedRandom));
                    if (!gattConnection.writeCharacteristic(gattCharacteristic)) {
                        context.dispatch(BleEvent.disconnect);
                    }
                    Logger.info(getLogTag(), "ENCRYPTED RANDOM WROTE");
                }
            }
        });

        //ON PROCESS OK
        stateMachine.registerAction(BleState.PROCESS_OK, new StateAction<SessionContext>() {
            @Override
            public void perform(SessionContext context) throws Exception {
                Logger.info(getLogTag(), "ENTER PROCESS_OK");

                // Result codes map to callbacks: 1 reports error 414; 0, 2 and 3 become progress
                // 0, 1 and 2; any other code is passed through, e.g. code 7 gives onProgress(7).
                int result = context.resultCode;

                if (result == 1) {
                    listener.onError(new SaltoException(414), false);
                } else if (result == 0) {
                    listener.onProgress(0);
                } else if (result == 2) {
                    listener.onProgress(1);
                } else if (result == 3) {
                    listener.onProgress(2);
                } else {
                    //Other result codes are passed to the upper layer
                    listener.onProgress(context.resultCode);
                }

                // Ends the handshake: clearing inProgress makes later broadcasts report 407, and
                // dropping the key forces a new setAccessKey before another run.
                unregisterReceiver();

                connectionState.setInProgress(false);
                getSessionContext().setState(BleState.IDLE);
                accessKey = null;
            }
        });

        // Registered under the disconnect event rather than a state; its action only drops the
        // stored key.
        stateMachine.registerAction(BleEvent.disconnect, new StateAction<SessionContext>() {
            @Override
            public void perform(SessionContext sessionContext) throws Exception {
                accessKey = null;
            }
        });

    }

    /**
     * Static, so it returns the context of the most recently constructed session.
     */
    public static SessionContext getSessionContext() {
        return sessionContext;
    }

    public static ConnectionCallback getListener(GattAuthSession session) {
        return session.listener;
    }

    public static String getLogTag() {
        return LOG_TAG;
    }
}
