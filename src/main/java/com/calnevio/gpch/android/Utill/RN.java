/*
 * Holds fixed geographic points as LatLng constants, each named by a number from 401 to 460
 * between fourR_ and _L. Interface fields are implicitly public static final, so any class can
 * read them as RN.name without implementing the interface. Most are built directly; those for 430
 * through 444 come from static initializer methods, which run in declaration order when the
 * interface is initialized.
 */
package com.calnevio.gpch.android.Utill;

import com.google.android.gms.maps.model.LatLng;

public interface RN {

    /**
     * Latitude comes first, longitude second; e.g. 401 and 402 differ by about 0.000033 in
     * latitude and 0.000049 in longitude, only a few metres apart.
     */
    LatLng fourR_401_L = new LatLng(1.2927763950568683, 103.85043818503618);
    LatLng fourR_402_L = new LatLng(1.2927432111688213, 103.8504871353507);
    LatLng fourR_403_L = new LatLng(1.2927448871227738, 103.85042075067759);
    LatLng fourR_404_L = new LatLng(1.2927170662870104, 103.85047070682049);
    LatLng fourR_405_L = new LatLng(1.2927184070501925, 103.85040331631899);
    LatLng fourR_406_L = new LatLng(1.2926925973589354, 103.8504583016038);
    LatLng fourR_407_L = new LatLng(1.2926969548392901, 103.85039024055004);
    LatLng fourR_408_L = new LatLng(1.2926429891204436, 103.85042779147625);
    LatLng fourR_409_L = new LatLng(1.2926721507202161, 103.85037783533335);
    LatLng fourR_410_L = new LatLng(1.2926108108030658, 103.85040599852802);
    LatLng fourR_411_L = new LatLng(1.2926419835480314, 103.85036174207927);
    LatLng fourR_412_L = new LatLng(1.2925856714923312, 103.8503949344158);
    LatLng fourR_413_L = new LatLng(1.2926181850008351, 103.85034296661615);
    LatLng fourR_414_L = new LatLng(1.292566230425197, 103.85038051754236);
    LatLng fourR_415_L = new LatLng(1.292593716071806, 103.85033290833236);
    LatLng fourR_416_L = new LatLng(1.2925353928701235, 103.8503647595644);
    LatLng fourR_417_L = new LatLng(1.2925712582873974, 103.85031513869761);
    LatLng fourR_418_L = new LatLng(1.292507236841262, 103.85035067796709);
    LatLng fourR_419_L = new LatLng(1.2925390799691292, 103.85029770433903);
    LatLng fourR_420_L = new LatLng(1.2924834382927934, 103.85033659636976);
    LatLng fourR_421_L = new LatLng(1.2925122647035643, 103.85028496384619);
    LatLng fourR_422_L = new LatLng(1.2924572934083107, 103.85032385587692);
    LatLng fourR_423_L = new LatLng(1.292489471727635, 103.85026987642048);
    LatLng fourR_424_L = new LatLng(1.292436176386041, 103.85030876845121);
    LatLng fourR_425_L = new LatLng(1.292460310125776, 103.85025512427093);
    LatLng fourR_426_L = new LatLng(1.2924107018827424, 103.85029200464487);
    LatLng fourR_427_L = new LatLng(1.2924355060043864, 103.85024137794971);
    LatLng fourR_428_L = new LatLng(1.2923808698983001, 103.85027725249529);

    /**
     * No constant exists for 429, 431, 433, 435, 437, 439, 441 or 443, so from 428 to 444 only
     * even numbers are defined.
     */
    LatLng fourR_430_L = initFourR430L();

    // Each initializer also builds an unused placeholder location before returning the real one.
    static LatLng initFourR430L() {
        new LatLng(1.0, 1.0);
        return new LatLng(1.292314502111418, 103.8502749055624);
    }

    /**
     * These initializers run in textual order, so fourR_430_L is set before fourR_432_L and so on;
     * since none reads another field, the order does not affect any value.
     */
    LatLng fourR_432_L = initFourR432L();

    static LatLng initFourR432L() {
        new LatLng(1.0, 1.0);
        return new LatLng(1.2923366247072319, 103.8502350077033);
    }

    LatLng fourR_434_L = initFourR434L();

    static LatLng initFourR434L() {
        new LatLng(1.0, 1.0);
        return new LatLng(1.292352043486028, 103.85019410401583);
    }

    LatLng fourR_436_L = initFourR436L();

    static LatLng initFourR436L() {
        new LatLng(1.0, 1.0);
        return new LatLng(1.2923681326464027, 103.85017365217209);
    }

    LatLng fourR_438_L = initFourR438L();

    static LatLng initFourR438L() {
        new LatLng(1.0, 1.0);
        return new LatLng(1.2923768476082318, 103.85015051811934);
    }

    LatLng fourR_440_L = initFourR440L();

    static LatLng initFourR440L() {
        new LatLng(1.0, 1.0);
        return new LatLng(1.2923915960051062, 103.85013073682785);
    }

    LatLng fourR_442_L = initFourR442L();

    static LatLng initFourR442L() {
        new LatLng(1.0, 1.0);
        return new LatLng(1.292401651730194, 103.85011062026024);
    }

    LatLng fourR_444_L = initFourR444L();

    static LatLng initFourR444L() {
        new LatLng(1.0, 1.0);
        return new LatLng(1.2924113722644226, 103.85009318590166);
    }

    /**
     * From 445 onward both odd and even numbers are present again, each built directly without an
     * initializer method.
     */
    LatLng fourR_445_L = new LatLng(1.2924800863845454, 103.85012671351433);

    LatLng fourR_446_L = new LatLng(1.292420422416933, 103.85006938129662);

    LatLng fourR_447_L = new LatLng(1.2924924884450493, 103.85010793805124);

    LatLng fourR_448_L = new LatLng(1.2924314837144073, 103.8500452414155);
    LatLng fourR_449_L = new LatLng(1.2925015385972798, 103.85008279234172);
    LatLng fourR_450_L = new LatLng(1.2924432153934855, 103.85002881288528);
    LatLng fourR_451_L = new LatLng(1.292512935085219, 103.85006703436375);
    LatLng fourR_452_L = new LatLng(1.2924522655458814, 103.85001238435508);

    LatLng fourR_453_L = new LatLng(1.2925266779088413, 103.85004658252001);
    LatLng fourR_454_L = new LatLng(1.292467013942323, 103.84999059140682);

    LatLng fourR_455_L = new LatLng(1.292537068824216, 103.85002512484789);

    LatLng fourR_456_L = new LatLng(1.2924790808120696, 103.84996980428696);
    /**
     * Longitude falls from about 103.85044 at 401 to about 103.84988 at 460, so the sequence runs
     * westward overall and 460 is the westernmost point.
     */
    LatLng fourR_457_L = new LatLng(1.2925186333291758, 103.84996578097345);

    LatLng fourR_458_L = new LatLng(1.2924884661551719, 103.84994700551033);
    LatLng fourR_459_L = new LatLng(1.2925581858456459, 103.84990341961384);
    LatLng fourR_460_L = new LatLng(1.2925226556190021, 103.84988062083721);



}
