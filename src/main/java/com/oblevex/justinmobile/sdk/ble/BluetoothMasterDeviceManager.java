/*
 * Runs one lock connection attempt as a chain: connect starts the GATT link and a 3000 ms timeout
 * and registers a broadcast receiver, and GATT broadcasts then drive a state machine and flow
 * context held in static fields, so every instance shares them. The machine reads a protocol
 * version characteristic and hands the link to a BaseGattSession chosen for that version. Failures
 * raised in this class go through failWithOptions, which resets the flow to IDLE and reports
 * through internalCallback. internalCallback forwards only the first outcome of an attempt because
 * it clears the in-progress flag. connect must run before broadcasts arrive, since the receiver
 * reports 407 for any broadcast outside an attempt.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.common.base.Optional;
import com.oblevex.justinmobile.obscured.BleEvent;
import com.oblevex.justinmobile.obscured.BleState;
import com.oblevex.justinmobile.obscured.ByteUtils;
import com.oblevex.justinmobile.obscured.ErrorFlowContext;
import com.oblevex.justinmobile.obscured.FlowContext;
import com.oblevex.justinmobile.obscured.HexCodec;
import com.oblevex.justinmobile.obscured.Logger;
import com.oblevex.justinmobile.obscured.StateAction;
import com.oblevex.justinmobile.obscured.StateHolder;
import com.oblevex.justinmobile.obscured.StateMachine;
import com.oblevex.justinmobile.obscured.StateMachineBuilder;
import com.oblevex.justinmobile.obscured.StateMachineListener;
import com.oblevex.justinmobile.obscured.StateNode;
import com.oblevex.justinmobile.sdk.exceptions.SaltoException;
import com.oblevex.justinmobile.sdk.model.SaltoAccessKey;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;

/**
 * Drives one lock connection: starts a GATT connection, reads the protocol version through a
 * shared state machine, then hands the link to a BaseGattSession that matches that version.
 * processStatus.isInProgress() is true while a connection attempt is in progress.
 */
public class BluetoothMasterDeviceManager extends BaseMasterDeviceManager {

    /**
     * Built once and kept across all instances and attempts: buildStateMachine returns early once
     * it is set, while configureStateMachine attaches actions on every connect.
     */
    public static StateMachine<FlowContext> flowStateMachine;

    /**
     * Replaced by each new manager's constructor and reset at the start of every connect; the
     * state actions reach it through getFlowContext, so they read whichever context was set last.
     */
    public static FlowContext flowContext;

    /**
     * Kept between attempts and reused when its getVersions list contains the version just read;
     * otherwise HANDLE_PROTOCOL_VERSION replaces it.
     */
    public BaseGattSession session;

    /**
     * Created on the main looper by each connect; its pending messages are removed on the
     * connected broadcast, on the first reported outcome and on stopScan.
     */
    public Handler timeoutHandler;

    /**
     * Caller's callback for the current attempt; stopScan sets it to null so an outcome arriving
     * later is dropped.
     */
    public ConnectionCallback callback;

    /**
     * Cleared by failWithOptions and stopScan; HANDLE_PROTOCOL_VERSION passes it to the session,
     * so it must still be set when the version reply arrives.
     */
    public SaltoAccessKey accessKey;

    /**
     * Given to sessions as their callback and used by every failure path here; each branch clears
     * the in-progress flag before forwarding, so only the first of progress, error or timeout
     * reaches callback.
     */
    public final ConnectionCallback internalCallback = new ConnectionCallback() {
        @Override
        public void onProgress(int process) {
            if (processStatus.isInProgress()) {
                processStatus.setInProgress(false);
                // Cancels the pending 3000 ms timeout so it cannot report a second outcome after
                // progress.
                timeoutHandler.removeCallbacksAndMessages(null);
                if(callback != null) {
                    callback.onProgress(process);
                }
            }
        }

        @Override
        public void onError(SaltoException error, boolean isRetry) {
            if (processStatus.isInProgress()) {
                processStatus.setInProgress(false);
                // The handler is still null when connect fails before creating it, as on the path
                // where bluetoothService is null.
                if(timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                if(callback != null) {
                    callback.onError(error, isRetry);
                }
            }
        }
    };

    public BluetoothMasterDeviceManager(Context context, BluetoothService bluetoothService) {
        super(context, bluetoothService);
        // Replaces the static flow context that all instances share.
        flowContext = new FlowContext();
    }

    @Override
    public void connect(final BluetoothDevice bluetoothDevice, final SaltoAccessKey sak, int reservedFlag1, ConnectionCallback connectionCallback) {
        // Set first so the failure call below and the broadcasts that follow see an attempt in
        // progress; otherwise internalCallback would drop the error and the receiver would report
        // 407.
        processStatus.setInProgress(true);
        processStatus.setConnected(false);

        this.accessKey = sak;
        this.callback = connectionCallback;

        // Fails with 500 before the state machine starts or the timeout handler exists; isRetry
        // false means no GATT disconnect is tried.
        if (bluetoothService == null) {
            failWithOptions(new SaltoException(500), false, false);
            return;
        }
        Logger.info(tag, "Starting flow version ");
        // The graph is built only on the first connect, but actions are attached on each call,
        // capturing this instance.
        buildStateMachine();
        configureStateMachine();

        // Clean up every loop
        flowContext.reset();
        // Setting IDLE right before start makes a flow left part-way by an earlier attempt begin
        // again from the start state.
        flowContext.setState(BleState.IDLE);

        flowStateMachine.start(true ,flowContext);

        // Runs on the main looper. If no GATT connected broadcast has set the connected flag within
        // 3000 ms, the attempt fails with 400, disconnects the GATT and passes true as the flag
        // given to onError.
        this.timeoutHandler = new Handler(this.context.getMainLooper());
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info(tag, "FIRED timeout de " + 3000);
                if(!processStatus.isConnected()){
                    Logger.info(tag, "Not connected yet after " + 3000 + " ms");
                    failFromWithDisconnect(BluetoothMasterDeviceManager.this, new SaltoException(400), true, true);
                }
            }
        }, 3000);

        // Fails with 400 only when the device or its address is missing or
        // bluetoothService.connect returns false, and sending disconnect to the flow also returns
        // false; in every other case the receiver is registered and the attempt waits for
        // broadcasts or the timeout.
        if( (bluetoothDevice == null || bluetoothDevice.getAddress() == null || !bluetoothService.connect(bluetoothDevice.getAddress())) && !flowContext.sendEvent(BleEvent.disconnect)){
            failWithRetry(new SaltoException(400));
            return;
        }
        // Unregistering first keeps the single reused receiver from being registered twice.
        unregisterGattReceiver();
        registerGattReceiver();
    }

    @Override
    public void stopScan() {
        // The base call clears both flags and unregisters the receiver before the GATT link and
        // session are torn down, so broadcasts caused by the teardown no longer reach this
        // manager.
        super.stopScan();
        this.callback = null;
        this.accessKey = null;
        if(timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        disconnectGatt();

        if(flowContext != null){
            flowContext.setState(BleState.IDLE);
        }

        // The session outlives failed attempts, so it is disconnected here as well as the GATT
        // link.
        if(session != null) {
            session.disconnect();
        }

        Logger.info(tag, "MasterDeviceManager processes cancelled");
    }

    /**
     * Creates the receiver only once and registers the same object on each call, so callers
     * unregister it first, as connect does.
     */
    public final void registerGattReceiver(){

        if(gattReceiver == null){
            gattReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.info(tag, "GATT Action Received: " + intent.getAction());
                    if (processStatus.isInProgress()) {

                        switch (intent.getAction()) {

                            case "com.oblevex.bluetooth.ACTION_GATT_CONNECTED":
                                // Cancels the 3000 ms timeout, which would otherwise fail the
                                // attempt with 400.
                                timeoutHandler.removeCallbacksAndMessages(null);
                                processStatus.setConnected(true);
                                break;
                            case "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED":
                                processStatus.setConnected(false);
                                // A disconnect while IDLE is only recorded; in any later state it
                                // becomes error 406, and the disconnect action then passes true as
                                // the onError flag only if a session exists and is ready.
                                if(flowContext.getState() != BleState.IDLE) {
                                    Logger.info(tag, "ACTION_GATT_DISCONNECTED received");
                                    flowContext.error = new SaltoException(406);
                                    flowContext.sendEvent(BleEvent.disconnect);
                                }
                                break;
                            case "com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED":
                                // Services count only once the GATT connected broadcast has set
                                // connected; an earlier discovery broadcast is only logged.
                                if((processStatus.isInProgress() && processStatus.isConnected())) {
                                    Logger.info(tag, "Triggering connectedWithServices when: " + flowContext.getState().name());
                                    flowContext.sendEvent(BleEvent.connectedWithServices);
                                }else{
                                    Logger.debug(tag, "Triggered connectedWithServices when running: " + processStatus.isInProgress() + " and connected: " + processStatus.isConnected());
                                }
                                break;
                            case "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE":
                                String data = intent.getStringExtra("com.oblevex.bluetooth.EXTRA_DATA");
                                Logger.info(tag, "Received data: " + data);

                                // Replies are parsed only while waiting for the read started in
                                // READ_PROTOCOL_INFO; data arriving in any other state is logged
                                // and dropped.
                                if (flowContext.getState() == BleState.READ_PROTOCOL_INFO) {
                                    // Expects six hex characters: a two-character command, then
                                    // four characters of version sent low byte first. For "010201"
                                    // the version bytes 02 01 are reversed to 01 02 before
                                    // encoding. Other lengths send unexpectedResponse; a
                                    // six-character reply with another command sends disconnect.
                                    if (data.length() == 6) {
                                        String command = data.substring(0, 2);
                                        String version = data.substring(2);
                                        if (command.compareTo("01") == 0) {
                                            byte[] versionBytes = HexCodec.decode(version);
                                            ArrayUtils.reverse(versionBytes);
                                            // Stored as the string later checked by
                                            // BleHelper.isSupportedVersion and matched against the
                                            // session's getVersions.
                                            flowContext.protocolVersion = ByteUtils.encode(versionBytes);
                                            flowContext.sendEvent(BleEvent.receivedProtocolInfo);
                                        } else {
                                            flowContext.sendEvent(BleEvent.disconnect);
                                        }
                                    }else{
                                        flowContext.sendEvent(BleEvent.unexpectedResponse);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }else{
                        // Any broadcast outside an attempt fails with 407 and isRetry false, so
                        // the GATT link is left up; internalCallback forwards nothing here because
                        // the in-progress flag is already false.
                        Logger.info(tag, "mSaltoProcessStatus not running");
                        //in case no connection attempt is in progress
                        failFrom(BluetoothMasterDeviceManager.this, new SaltoException(407), false);
                    }
                }
            };
        }

        // Uses the filter from BleHelper; the actions handled above are matched by their literal
        // strings.
        context.registerReceiver(gattReceiver, BleHelper.createIntentFilter());
    }

    public void buildStateMachine(){

        // The machine is static, so later calls from any instance reuse the graph built here.
        if(flowStateMachine != null){
            return;
        }

        // Graph built below: IDLE goes on connectedWithServices to CONNECTED_WITH_SERVICES, then
        // on readProtocolInfo to READ_PROTOCOL_INFO, then on receivedProtocolInfo to
        // HANDLE_PROTOCOL_VERSION; disconnect leads back to IDLE from each of those three states.
        StateMachineBuilder builder = StateMachineBuilder.startAt(BleState.IDLE);
        //Connecting States
        StateNode connectedWithServices = StateMachineBuilder.on(BleEvent.connectedWithServices)
                .goTo(BleState.CONNECTED_WITH_SERVICES);
        StateNode readProtocolInfo = StateMachineBuilder.on(BleEvent.readProtocolInfo)
                .goTo(BleState.READ_PROTOCOL_INFO);
        StateNode handleProtocolVersion = StateMachineBuilder.on(BleEvent.receivedProtocolInfo)
                .goTo(BleState.HANDLE_PROTOCOL_VERSION);
        handleProtocolVersion.addChildren(new StateNode[]{
                StateMachineBuilder.on(BleEvent.disconnect).goTo(BleState.IDLE)
        });
        readProtocolInfo.addChildren(new StateNode[]{
                handleProtocolVersion,
                StateMachineBuilder.on(BleEvent.disconnect).goTo(BleState.IDLE)
        });
        connectedWithServices.addChildren(new StateNode[]{
                readProtocolInfo,
                StateMachineBuilder.on(BleEvent.disconnect).goTo(BleState.IDLE)
        });
        // Only connectedWithServices hangs from the start state, so IDLE has no disconnect
        // transition of its own.
        StateMachine stateMachine = builder.build(new StateNode[]{connectedWithServices});

        stateMachine.addListener(new StateMachineListener());
        flowStateMachine = stateMachine;

    }

    public void configureStateMachine() {

        flowStateMachine.onEnter(BleState.IDLE, new StateAction<FlowContext>() {
            @Override
            public void execute(FlowContext arg) throws Exception {
                // Each entry into IDLE gives the flow a fresh StopWatch.
                arg.stopWatch = new StopWatch();
            }
        });

        // Runs for every disconnect event, whichever state sends it, and turns the flow's error
        // into a failure that always disconnects the GATT link; with no error set it fails with
        // 400, which reaches onError with false as its flag.
        flowStateMachine.onEvent(BleEvent.disconnect, new StateAction<StateHolder>() {
            @Override
            public void execute(StateHolder arg) throws Exception {
                if(getFlowContext().error != null){

                    // Example: a 409 from READ_PROTOCOL_INFO leads to onError(409, true); a 406
                    // while the session is missing or not ready leads to onError(406, false).
                    boolean askForTheOldOtaVersion = getFlowContext().error.getErrorCode() == 412 ||
                            getFlowContext().error.getErrorCode() == 409 ||
                            (getFlowContext().error.getErrorCode() == 406 && getSession(BluetoothMasterDeviceManager.this) != null &&
                                    getSession(BluetoothMasterDeviceManager.this).isReady());

                    failFromWithDisconnect(BluetoothMasterDeviceManager.this, getFlowContext().error, true, askForTheOldOtaVersion);
                }else {
                    failFrom(BluetoothMasterDeviceManager.this, new SaltoException(400), true);
                }

            }
        });

        flowStateMachine.onExit(BleState.CONNECTING, new StateAction<FlowContext>() {
            @Override
            public void execute(FlowContext arg) throws Exception {

            }
        });
        flowStateMachine.onEnter(BleState.CONNECTED_WITH_SERVICES, new StateAction<FlowContext>() {
            @Override
            public void execute(FlowContext arg) throws Exception {
                // Dispatching readProtocolInfo on entry moves the machine straight on to
                // READ_PROTOCOL_INFO, so one services-discovered broadcast starts the version
                // read.
                arg.dispatchEvent(BleEvent.readProtocolInfo);
                Logger.info(tag, "CONNECTED AND GOT SERVICES");
            }
        });

        flowStateMachine.onEnter(BleState.READ_PROTOCOL_INFO, new StateAction<FlowContext>() {
            @Override
            public void execute(FlowContext arg) throws Exception {
                // Needs exactly one supported service; a null list or any other count sets 409.
                // The read result comes back later as an ACTION_DATA_AVAILABLE broadcast parsed by
                // the receiver.
                Optional<List<BluetoothGattService>> s = Optional.fromNullable(bluetoothService.getSupportedGattServices());
                if(s.isPresent() && s.get().size() == 1) {
                    BluetoothGattCharacteristic characteristic = s.get().get(0)
                            .getCharacteristic(UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17"));
                    boolean success = bluetoothService.readCharacteristic(characteristic);
                    if(success){
                        Logger.info(tag, "VERSION INFO SUCCESSFULLY READ");
                    }else{
                        // A rejected read sends disconnect without setting an error itself.
                        arg.sendEvent(BleEvent.disconnect);

                    }
                }else{
                    ((ErrorFlowContext) arg).error = new SaltoException(409);
                    arg.sendEvent(BleEvent.disconnect);
                }
            }
        });

        flowStateMachine.onEnter(BleState.HANDLE_PROTOCOL_VERSION, new StateAction<FlowContext>() {
            @Override
            public void execute(FlowContext arg) throws Exception {
                int commandCode = 0;
                Exception error = null;
                // A blank or unsupported version takes the 412 branch; commandCode 0 is the only
                // path that reaches a session.
                if(StringUtils.isBlank(getFlowContext().protocolVersion) || !BleHelper.isSupportedVersion(getFlowContext().protocolVersion)){
                    commandCode = 1;
                    error = new SaltoException(412);
                }

                // Removed in both branches before the session takes over, so later broadcasts no
                // longer reach this manager's switch.
                unregisterGattReceiver();
                switch(commandCode){
                    case 0:{
                        // Reuses the current session when its versions include the one read;
                        // otherwise creates one that reports to internalCallback and shares
                        // processStatus and the access key.
                        if(getSession(BluetoothMasterDeviceManager.this) == null || !Arrays.asList(getSession(BluetoothMasterDeviceManager.this).getVersions()).contains(getFlowContext().protocolVersion)) {
                            setSession(BluetoothMasterDeviceManager.this, BleHelper.createProtocol(getFlowContext().protocolVersion, context, bluetoothService, getInternalCallback(BluetoothMasterDeviceManager.this), processStatus, accessKey));
                        }
                        // A null session sends disconnect, which fails with the error the flow
                        // holds, or 400 if none is set.
                        if(getSession(BluetoothMasterDeviceManager.this) == null){
                            arg.sendEvent(BleEvent.disconnect);
                        }else {
                            getSession(BluetoothMasterDeviceManager.this).connect(accessKey);
                        }
                    }
                    break;
                    default:
                        Logger.debug(tag, error.getMessage());
                        ((ErrorFlowContext) arg).error = new SaltoException(412);
                        arg.sendEvent(BleEvent.disconnect);
                }
            }
        });
    }

    /**
     * Static accessors let the anonymous state actions reach the shared context and this
     * instance's session and callback.
     */
    public static FlowContext getFlowContext() {
        return flowContext;
    }

    public static BaseGattSession getSession(BluetoothMasterDeviceManager instance) {
        return instance.session;
    }

    public static ConnectionCallback getInternalCallback(BluetoothMasterDeviceManager instance) {
        return instance.internalCallback;
    }

    public static BaseGattSession setSession(BluetoothMasterDeviceManager instance, BaseGattSession session) {
        instance.session = session;
        return session;
    }

    /**
     * Disconnects, then closes the service; an exception from either is ignored so the stop and
     * failure paths carry on.
     */
    public void disconnectGatt(){

        Logger.info(tag, "tryDisconnectGattIfConnected");
        try {
            if (bluetoothService != null) {
                bluetoothService.disconnect();
                bluetoothService.close();
            }
        }catch (Exception ex){
            //Ignore
        }
    }

    //region Error Handling
    public final void failWithRetry(SaltoException error){
        // Example: failWithRetry(new SaltoException(400)) disconnects the GATT link and reports
        // onError with false as its flag.
        failWithRetry(error, true);
    }

    public final void failWithRetry(SaltoException error, boolean isRetry){
        failWithOptions(error, isRetry, false);
    }

    /**
     * Clears the key, unregisters the receiver and resets the flow to IDLE before reporting; only
     * isRetry true also drops the GATT link. The third argument is the flag onError receives, and
     * nothing is reported unless an attempt is still in progress.
     */
    public final void failWithOptions(SaltoException error, boolean isRetry, boolean askForTheOldOtaVersion){
        this.accessKey = null;
        unregisterGattReceiver();
        if(flowContext != null) {
            flowContext.setState(BleState.IDLE);
        }
        if(isRetry){
            disconnectGatt();
        }
        internalCallback.onError(error, askForTheOldOtaVersion);
    }
    //endregion

    public static void failFrom(BluetoothMasterDeviceManager instance, SaltoException error, boolean isRetry){
        instance.failWithRetry(error, isRetry);
    }

    /**
     * Static forms used by the state actions and the timeout runnable; the last argument here
     * becomes the onError flag.
     */
    public static void failFromWithDisconnect(BluetoothMasterDeviceManager instance, SaltoException error, boolean isRetry, boolean askForInitCommand) {
        instance.failWithOptions(error, isRetry, askForInitCommand);
    }
}
