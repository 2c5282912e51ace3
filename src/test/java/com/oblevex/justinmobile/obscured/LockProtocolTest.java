package com.oblevex.justinmobile.obscured;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblevex.justinmobile.sdk.model.SaltoAccessKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.LockStandIn;

@RunWith(RobolectricTestRunner.class)
public class LockProtocolTest {

    @Test
    public void doorKeyTlvParsing() {
        SaltoAccessKey key = new SaltoAccessKey(LockStandIn.doorKeyFor("101"));
        assertEquals("0100", key.supportedBLEVersion);
        assertArrayEquals(new byte[]{2, '1', '0', '1'}, key.getImage());
        assertArrayEquals(LockStandIn.secretFor("101"), key.getAuthentication());

        // The first element is tag 01 whose length 82 0003 is read as three, giving the value AA
        // BB CC; the trailing 05 00 is a second element with tag 5 and no value.
        List<Tlv> elements = new TlvParser().parse(HexCodec.decodeHex("01820003aabbcc0500"));
        assertArrayEquals(new byte[]{(byte) 0xAA, (byte) 0xBB, (byte) 0xCC}, elements.get(0).getValue());
        assertEquals(5, elements.get(1).getTag());
        try {
            // Length 5 is declared but only one value byte follows, so the parser must throw.
            new TlvParser().parse(HexCodec.decodeHex("0105AA"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void stateMachineTransitions() {
        // Only connectedWithServices leaves IDLE; from CONNECTED_WITH_SERVICES both
        // readProtocolInfo and disconnect are accepted, and READ_PROTOCOL_INFO accepts only
        // disconnect.
        StateNode connected = StateMachineBuilder.on(BleEvent.connectedWithServices).goTo(BleState.CONNECTED_WITH_SERVICES);
        StateNode read = StateMachineBuilder.on(BleEvent.readProtocolInfo).goTo(BleState.READ_PROTOCOL_INFO);
        read.then(StateMachineBuilder.on(BleEvent.disconnect).goTo(BleState.IDLE));
        connected.addChildren(read, StateMachineBuilder.on(BleEvent.disconnect).goTo(BleState.IDLE));
        StateMachine<FlowContext> machine = StateMachineBuilder.startAt(BleState.IDLE).build(connected);

        final List<String> seen = new ArrayList<>();
        machine.onEnter(BleState.CONNECTED_WITH_SERVICES, new StateAction<FlowContext>() {
            @Override
            public void execute(FlowContext context) {
                seen.add("enter " + context.getState());
                context.dispatchEvent(BleEvent.readProtocolInfo);
            }
        });
        machine.onEvent(BleEvent.disconnect, new StateAction<StateHolder>() {
            @Override
            public void perform(StateHolder context) {
                seen.add("disconnect from " + context.getState());
            }
        });
        FlowContext flow = new FlowContext();
        machine.start(true, flow);

        // No transition out of IDLE matches disconnect, so the event is refused and no action
        // runs.
        assertFalse(flow.sendEvent(BleEvent.disconnect));
        assertTrue(flow.sendEvent(BleEvent.connectedWithServices));
        // The enter action dispatches readProtocolInfo from inside the transition, so one
        // sendEvent ends two states further on.
        assertEquals(BleState.READ_PROTOCOL_INFO, flow.getState());
        assertTrue(flow.dispatch(BleEvent.disconnect));
        assertEquals(BleState.IDLE, flow.getState());
        assertTrue(flow.sendEvent(BleEvent.connectedWithServices));
        assertEquals(Arrays.asList("enter CONNECTED_WITH_SERVICES", "disconnect from READ_PROTOCOL_INFO",
                "enter CONNECTED_WITH_SERVICES"), seen);
    }

    @Test
    public void cipherRoundTripWithTheLock() throws Exception {
        LockStandIn lock = new LockStandIn("101", "C0:FF:EE:00:01:01");
        lock.image = "101".getBytes(StandardCharsets.UTF_8);
        lock.nonce = Cipher.randomIv();
        byte[] iv = Cipher.randomIv();

        byte[] signed = Cipher.encrypt(lock.nonce, LockStandIn.secretFor("101"), iv, Cipher.CipherMode.CBC);
        // The first 16 bytes of the output are the IV, with the ciphertext after them.
        assertArrayEquals(iv, Arrays.copyOf(signed, 16));
        assertEquals(LockStandIn.GRANTED, lock.check(signed));
        // The same nonce and IV under an all-zero key must be refused.
        assertEquals(LockStandIn.AUTH_FAILED, lock.check(Cipher.encrypt(lock.nonce, new byte[16], iv, Cipher.CipherMode.CBC)));
    }
}
