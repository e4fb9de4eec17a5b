/*
 * Holds two sets of int identifiers as public static fields with no methods, so callers read them
 * directly and there is no shared state or call order to respect. The first set is a table of
 * literal values, grouped by a case-sensitive letter with suffixes from none up to 4 or 5. The
 * second set copies each value from the R.string field of the same name. The literals are constant
 * variables under the Java language rules, so they are inlined into the classes that read them,
 * and a changed literal reaches those classes only once they are recompiled. No two literals in
 * the table share a value.
 */
package com.altano.coreflow;

/**
 * Being final, the class cannot be subclassed, but it still has the implicit public no-argument
 * constructor; an instance carries nothing, since every member is static.
 */
public final class ResourceIdTableA {

    /**
     * Uppercase A group, one of only three uppercase groups that reach suffix 5. Its seven values
     * rise with the suffix, from 2131887180 here to 2131888304 at idUpperA5. Every letter group in
     * the table keeps this rule, so within one letter a larger value always means a larger suffix.
     */
    public static final int idUpperA = 2131887180;
    public static final int idUpperA0 = 2131887245;
    public static final int idUpperA1 = 2131887305;
    public static final int idUpperA2 = 2131887372;
    public static final int idUpperA3 = 2131887433;
    /**
     * The step from 2131887433 to 2131888029 is the widest in this group. It is where the
     * uppercase suffix-4 column begins, just above idLowerZ4 at 2131888026.
     */
    public static final int idUpperA4 = 2131888029;
    /**
     * idUpperA5, idUpperB5 and idUpperC5 hold the three largest literals, 2131888304, 2131888307
     * and 2131888312. All sit below Integer.MAX_VALUE, so every value in the table is positive.
     */
    public static final int idUpperA5 = 2131888304;

    /**
     * Uppercase B group, seven fields like A. For each suffix, B sits above A: by one at the base
     * (2131887181 against 2131887180) and by eight at suffix 4 (2131888037 against 2131888029).
     */
    public static final int idUpperB = 2131887181;
    public static final int idUpperB0 = 2131887246;
    public static final int idUpperB1 = 2131887306;
    /**
     * idUpperB2 is two above idUpperA2 at 2131887372, and no field in the table holds 2131887373.
     */
    public static final int idUpperB2 = 2131887374;
    public static final int idUpperB3 = 2131887434;
    public static final int idUpperB4 = 2131888037;
    public static final int idUpperB5 = 2131888307;

    /**
     * Uppercase C group, the last uppercase group with a suffix-5 field. idUpperC5 at 2131888312
     * is the largest literal in the table.
     */
    public static final int idUpperC = 2131887182;
    public static final int idUpperC0 = 2131887247;
    public static final int idUpperC1 = 2131887307;
    public static final int idUpperC2 = 2131887375;
    public static final int idUpperC3 = 2131887435;
    public static final int idUpperC4 = 2131888048;
    public static final int idUpperC5 = 2131888312;

    /**
     * Uppercase D group; it and every uppercase group after it stop at suffix 4, with six fields
     * each, so a loop over suffixes 0 to 5 finds no D5 through Z5. idUpperD is two above idUpperC,
     * since no field holds 2131887183.
     */
    public static final int idUpperD = 2131887184;
    public static final int idUpperD0 = 2131887248;
    public static final int idUpperD1 = 2131887308;
    public static final int idUpperD2 = 2131887376;
    public static final int idUpperD3 = 2131887436;
    /**
     * The uppercase suffix-4 column climbs unevenly, from 2131888048 at C4 to 2131888054 here and
     * on to 2131888142 at Z4, so neighbouring letters are not one apart in this column.
     */
    public static final int idUpperD4 = 2131888054;

    /**
     * Uppercase E group. From D to K the base values run one apart, 2131887184 up to 2131887191.
     */
    public static final int idUpperE = 2131887185;
    public static final int idUpperE0 = 2131887249;
    public static final int idUpperE1 = 2131887309;
    public static final int idUpperE2 = 2131887377;
    public static final int idUpperE3 = 2131887437;
    public static final int idUpperE4 = 2131888055;

    /**
     * Uppercase F group. Its suffix-3 value lies in the only gap-free uppercase column, 2131887433
     * at A3 through 2131887458 at Z3, so idUpperF3 minus idUpperA3 is 5, the letter distance.
     */
    public static final int idUpperF = 2131887186;
    public static final int idUpperF0 = 2131887250;
    public static final int idUpperF1 = 2131887310;
    public static final int idUpperF2 = 2131887378;
    public static final int idUpperF3 = 2131887438;
    public static final int idUpperF4 = 2131888059;

    /**
     * Uppercase G group. G4 at 2131888060 is one above F4 at 2131888059, while F4 is four above E4
     * at 2131888055.
     */
    public static final int idUpperG = 2131887187;
    public static final int idUpperG0 = 2131887251;
    public static final int idUpperG1 = 2131887311;
    public static final int idUpperG2 = 2131887379;
    public static final int idUpperG3 = 2131887439;
    public static final int idUpperG4 = 2131888060;

    /**
     * Uppercase H group. Its suffix-0 value 2131887252 is followed by idUpperI0 at 2131887254, and
     * no field holds 2131887253.
     */
    public static final int idUpperH = 2131887188;
    public static final int idUpperH0 = 2131887252;
    public static final int idUpperH1 = 2131887312;
    public static final int idUpperH2 = 2131887380;
    public static final int idUpperH3 = 2131887440;
    public static final int idUpperH4 = 2131888065;

    public static final int idUpperI = 2131887189;
    public static final int idUpperI0 = 2131887254;
    public static final int idUpperI1 = 2131887313;
    public static final int idUpperI2 = 2131887381;
    public static final int idUpperI3 = 2131887441;
    public static final int idUpperI4 = 2131888066;

    public static final int idUpperJ = 2131887190;
    public static final int idUpperJ0 = 2131887255;
    public static final int idUpperJ1 = 2131887314;
    public static final int idUpperJ2 = 2131887382;
    public static final int idUpperJ3 = 2131887442;
    public static final int idUpperJ4 = 2131888072;

    /**
     * Uppercase K group. Its base 2131887191 is followed by idUpperL at 2131887193, so no field
     * holds 2131887192.
     */
    public static final int idUpperK = 2131887191;
    public static final int idUpperK0 = 2131887256;
    public static final int idUpperK1 = 2131887315;
    public static final int idUpperK2 = 2131887383;
    public static final int idUpperK3 = 2131887443;
    public static final int idUpperK4 = 2131888073;

    /**
     * Uppercase L group, six fields rising from 2131887193 to 2131888079.
     */
    public static final int idUpperL = 2131887193;
    public static final int idUpperL0 = 2131887257;
    public static final int idUpperL1 = 2131887316;
    public static final int idUpperL2 = 2131887384;
    public static final int idUpperL3 = 2131887444;
    public static final int idUpperL4 = 2131888079;

    /**
     * Uppercase M group. Its base 2131887196 is three above L's, the widest step between
     * neighbouring uppercase base values.
     */
    public static final int idUpperM = 2131887196;
    public static final int idUpperM0 = 2131887258;
    public static final int idUpperM1 = 2131887317;
    public static final int idUpperM2 = 2131887385;
    public static final int idUpperM3 = 2131887445;
    public static final int idUpperM4 = 2131888080;

    /**
     * Uppercase N group. In suffixes 0 to 3, N and O stay one apart, for example N0 at 2131887259
     * and O0 at 2131887260.
     */
    public static final int idUpperN = 2131887197;
    public static final int idUpperN0 = 2131887259;
    public static final int idUpperN1 = 2131887318;
    public static final int idUpperN2 = 2131887386;
    public static final int idUpperN3 = 2131887446;
    public static final int idUpperN4 = 2131888083;

    /**
     * Uppercase O group. O4 at 2131888089 is six above N4 at 2131888083.
     */
    public static final int idUpperO = 2131887198;
    public static final int idUpperO0 = 2131887260;
    public static final int idUpperO1 = 2131887319;
    public static final int idUpperO2 = 2131887387;
    public static final int idUpperO3 = 2131887447;
    public static final int idUpperO4 = 2131888089;

    /**
     * Uppercase P group. From P to Z the base values run one apart, 2131887200 up to 2131887210,
     * so idUpperZ minus idUpperP is 10.
     */
    public static final int idUpperP = 2131887200;
    public static final int idUpperP0 = 2131887261;
    public static final int idUpperP1 = 2131887320;
    public static final int idUpperP2 = 2131887388;
    public static final int idUpperP3 = 2131887448;
    public static final int idUpperP4 = 2131888093;

    /**
     * Uppercase Q group. P4 through S4 are consecutive, 2131888093 to 2131888096.
     */
    public static final int idUpperQ = 2131887201;
    public static final int idUpperQ0 = 2131887262;
    public static final int idUpperQ1 = 2131887321;
    public static final int idUpperQ2 = 2131887389;
    public static final int idUpperQ3 = 2131887449;
    public static final int idUpperQ4 = 2131888094;

    /**
     * Uppercase R group, six fields rising from 2131887202 to 2131888095.
     */
    public static final int idUpperR = 2131887202;
    public static final int idUpperR0 = 2131887263;
    public static final int idUpperR1 = 2131887322;
    public static final int idUpperR2 = 2131887390;
    public static final int idUpperR3 = 2131887450;
    public static final int idUpperR4 = 2131888095;

    /**
     * Uppercase S group. S0 at 2131887264 is followed by T0 at 2131887268, a step of four in the
     * suffix-0 column.
     */
    public static final int idUpperS = 2131887203;
    public static final int idUpperS0 = 2131887264;
    public static final int idUpperS1 = 2131887323;
    public static final int idUpperS2 = 2131887391;
    public static final int idUpperS3 = 2131887451;
    public static final int idUpperS4 = 2131888096;

    /**
     * Uppercase T group. T1 at 2131887324 is two below U1 at 2131887326.
     */
    public static final int idUpperT = 2131887204;
    public static final int idUpperT0 = 2131887268;
    public static final int idUpperT1 = 2131887324;
    public static final int idUpperT2 = 2131887392;
    public static final int idUpperT3 = 2131887452;
    public static final int idUpperT4 = 2131888101;

    /**
     * Uppercase U group. The step from U1 at 2131887326 to V1 at 2131887332 is six, the widest in
     * the uppercase suffix-1 column.
     */
    public static final int idUpperU = 2131887205;
    public static final int idUpperU0 = 2131887270;
    public static final int idUpperU1 = 2131887326;
    public static final int idUpperU2 = 2131887393;
    public static final int idUpperU3 = 2131887453;
    public static final int idUpperU4 = 2131888103;

    /**
     * Uppercase V group. V4 at 2131888119 is sixteen above U4 at 2131888103.
     */
    public static final int idUpperV = 2131887206;
    public static final int idUpperV0 = 2131887271;
    public static final int idUpperV1 = 2131887332;
    public static final int idUpperV2 = 2131887394;
    public static final int idUpperV3 = 2131887454;
    public static final int idUpperV4 = 2131888119;

    /**
     * Uppercase W group, six fields rising from 2131887207 to 2131888121.
     */
    public static final int idUpperW = 2131887207;
    public static final int idUpperW0 = 2131887272;
    public static final int idUpperW1 = 2131887333;
    public static final int idUpperW2 = 2131887395;
    public static final int idUpperW3 = 2131887455;
    public static final int idUpperW4 = 2131888121;

    /**
     * Uppercase X group. X4 at 2131888132 is eleven above W4 at 2131888121.
     */
    public static final int idUpperX = 2131887208;
    public static final int idUpperX0 = 2131887273;
    public static final int idUpperX1 = 2131887335;
    public static final int idUpperX2 = 2131887396;
    public static final int idUpperX3 = 2131887456;
    public static final int idUpperX4 = 2131888132;

    /**
     * Uppercase Y group. Y0 at 2131887277 is four above X0 at 2131887273.
     */
    public static final int idUpperY = 2131887209;
    public static final int idUpperY0 = 2131887277;
    public static final int idUpperY1 = 2131887336;
    public static final int idUpperY2 = 2131887397;
    public static final int idUpperY3 = 2131887457;
    public static final int idUpperY4 = 2131888136;

    /**
     * Uppercase Z group, the last uppercase group. In each of its columns it holds the largest
     * uppercase value, for example 2131888142 at idUpperZ4.
     */
    public static final int idUpperZ = 2131887210;
    public static final int idUpperZ0 = 2131887278;
    public static final int idUpperZ1 = 2131887337;
    public static final int idUpperZ2 = 2131887398;
    public static final int idUpperZ3 = 2131887458;
    /**
     * The next value up in the table is idLowerA5 at 2131888154, twelve higher, so the lowercase
     * suffix-5 column lies between the uppercase suffix-4 and suffix-5 columns.
     */
    public static final int idUpperZ4 = 2131888142;

    /**
     * Lowercase a group, with suffixes none and 0 to 5, as every lowercase group has. idLowerA at
     * 2131886081 is the smallest value in the table.
     */
    public static final int idLowerA = 2131886081;
    /**
     * idLowerA0 at 2131887211 is one above idUpperZ at 2131887210, so in value order the lowercase
     * suffix-0 column directly follows the uppercase base column.
     */
    public static final int idLowerA0 = 2131887211;
    public static final int idLowerA1 = 2131887279;
    public static final int idLowerA2 = 2131887338;
    public static final int idLowerA3 = 2131887399;
    public static final int idLowerA4 = 2131887459;
    public static final int idLowerA5 = 2131888154;

    /**
     * Lowercase b group. idLowerA, idLowerB and idLowerC are the only base values below idLowerD
     * at 2131887153, and b sits 328 above a.
     */
    public static final int idLowerB = 2131886409;
    public static final int idLowerB0 = 2131887212;
    public static final int idLowerB1 = 2131887280;
    public static final int idLowerB2 = 2131887339;
    public static final int idLowerB3 = 2131887400;
    public static final int idLowerB4 = 2131887460;
    public static final int idLowerB5 = 2131888155;

    /**
     * Lowercase c group. idLowerC at 2131886410 is one above idLowerB, while idLowerD is 743
     * higher.
     */
    public static final int idLowerC = 2131886410;
    public static final int idLowerC0 = 2131887213;
    public static final int idLowerC1 = 2131887281;
    public static final int idLowerC2 = 2131887340;
    public static final int idLowerC3 = 2131887401;
    public static final int idLowerC4 = 2131887461;
    public static final int idLowerC5 = 2131888156;

    /**
     * Lowercase d group. From d to h the base values run one apart, 2131887153 to 2131887157.
     */
    public static final int idLowerD = 2131887153;
    public static final int idLowerD0 = 2131887214;
    public static final int idLowerD1 = 2131887282;
    public static final int idLowerD2 = 2131887341;
    public static final int idLowerD3 = 2131887402;
    public static final int idLowerD4 = 2131887462;
    public static final int idLowerD5 = 2131888157;

    /**
     * Lowercase e group. d0 through f0 run one apart, 2131887214 to 2131887216, and g0 then jumps
     * six to 2131887222.
     */
    public static final int idLowerE = 2131887154;
    public static final int idLowerE0 = 2131887215;
    public static final int idLowerE1 = 2131887283;
    public static final int idLowerE2 = 2131887342;
    public static final int idLowerE3 = 2131887403;
    public static final int idLowerE4 = 2131887463;
    public static final int idLowerE5 = 2131888158;

    /**
     * Lowercase f group. a5 through e5 run one apart, and f5 at 2131888173 is fifteen above e5 at
     * 2131888158.
     */
    public static final int idLowerF = 2131887155;
    public static final int idLowerF0 = 2131887216;
    public static final int idLowerF1 = 2131887284;
    public static final int idLowerF2 = 2131887343;
    public static final int idLowerF3 = 2131887404;
    public static final int idLowerF4 = 2131887464;
    public static final int idLowerF5 = 2131888173;

    /**
     * Lowercase g group. g0 at 2131887222 leaves 2131887217 through 2131887221 held by no field in
     * the table.
     */
    public static final int idLowerG = 2131887156;
    public static final int idLowerG0 = 2131887222;
    public static final int idLowerG1 = 2131887285;
    public static final int idLowerG2 = 2131887344;
    public static final int idLowerG3 = 2131887405;
    public static final int idLowerG4 = 2131887465;
    public static final int idLowerG5 = 2131888174;

    /**
     * Lowercase h group. h3 at 2131887407 is two above g3 at 2131887405, while a3 through g3 run
     * one apart.
     */
    public static final int idLowerH = 2131887157;
    public static final int idLowerH0 = 2131887226;
    public static final int idLowerH1 = 2131887286;
    public static final int idLowerH2 = 2131887345;
    public static final int idLowerH3 = 2131887407;
    public static final int idLowerH4 = 2131887466;
    public static final int idLowerH5 = 2131888175;

    /**
     * Lowercase i group. idLowerI at 2131887159 is two above idLowerH, since no field holds
     * 2131887158.
     */
    public static final int idLowerI = 2131887159;
    public static final int idLowerI0 = 2131887227;
    public static final int idLowerI1 = 2131887287;
    public static final int idLowerI2 = 2131887346;
    public static final int idLowerI3 = 2131887411;
    public static final int idLowerI4 = 2131887467;
    public static final int idLowerI5 = 2131888180;

    /**
     * Lowercase j group. j5 at 2131888198 is eighteen above i5 at 2131888180.
     */
    public static final int idLowerJ = 2131887161;
    public static final int idLowerJ0 = 2131887228;
    public static final int idLowerJ1 = 2131887288;
    public static final int idLowerJ2 = 2131887347;
    public static final int idLowerJ3 = 2131887412;
    public static final int idLowerJ4 = 2131887468;
    public static final int idLowerJ5 = 2131888198;

    /**
     * Lowercase k group. k3 at 2131887415 is three above j3 at 2131887412.
     */
    public static final int idLowerK = 2131887162;
    public static final int idLowerK0 = 2131887229;
    public static final int idLowerK1 = 2131887289;
    public static final int idLowerK2 = 2131887348;
    public static final int idLowerK3 = 2131887415;
    public static final int idLowerK4 = 2131887469;
    public static final int idLowerK5 = 2131888200;

    /**
     * Lowercase l group, seven fields rising from 2131887163 to 2131888201.
     */
    public static final int idLowerL = 2131887163;
    public static final int idLowerL0 = 2131887230;
    public static final int idLowerL1 = 2131887290;
    public static final int idLowerL2 = 2131887349;
    public static final int idLowerL3 = 2131887418;
    public static final int idLowerL4 = 2131887470;
    public static final int idLowerL5 = 2131888201;

    /**
     * Lowercase m group. m4 at 2131887471 is followed by n4 at 2131887475, a step of four.
     */
    public static final int idLowerM = 2131887164;
    public static final int idLowerM0 = 2131887231;
    public static final int idLowerM1 = 2131887291;
    public static final int idLowerM2 = 2131887350;
    public static final int idLowerM3 = 2131887419;
    public static final int idLowerM4 = 2131887471;
    public static final int idLowerM5 = 2131888202;

    /**
     * Lowercase n group. From j to t the base values run one apart, 2131887161 to 2131887171.
     */
    public static final int idLowerN = 2131887165;
    public static final int idLowerN0 = 2131887232;
    public static final int idLowerN1 = 2131887292;
    public static final int idLowerN2 = 2131887351;
    public static final int idLowerN3 = 2131887420;
    public static final int idLowerN4 = 2131887475;
    public static final int idLowerN5 = 2131888206;

    /**
     * Lowercase o group. o5 at 2131888209 is three above n5 at 2131888206.
     */
    public static final int idLowerO = 2131887166;
    public static final int idLowerO0 = 2131887233;
    public static final int idLowerO1 = 2131887293;
    public static final int idLowerO2 = 2131887352;
    public static final int idLowerO3 = 2131887421;
    public static final int idLowerO4 = 2131887476;
    public static final int idLowerO5 = 2131888209;

    /**
     * Lowercase p group. The lowercase suffix-1 column has no gaps from a1 at 2131887279 to z1 at
     * 2131887304, so idLowerP1 minus idLowerA1 is 15, the letter distance.
     */
    public static final int idLowerP = 2131887167;
    public static final int idLowerP0 = 2131887234;
    public static final int idLowerP1 = 2131887294;
    public static final int idLowerP2 = 2131887353;
    public static final int idLowerP3 = 2131887422;
    public static final int idLowerP4 = 2131887477;
    public static final int idLowerP5 = 2131888212;

    /**
     * Lowercase q group, seven fields rising from 2131887168 to 2131888217.
     */
    public static final int idLowerQ = 2131887168;
    public static final int idLowerQ0 = 2131887235;
    public static final int idLowerQ1 = 2131887295;
    public static final int idLowerQ2 = 2131887354;
    public static final int idLowerQ3 = 2131887423;
    public static final int idLowerQ4 = 2131887478;
    public static final int idLowerQ5 = 2131888217;

    /**
     * Lowercase r group. r5 at 2131888219 is two above q5 at 2131888217.
     */
    public static final int idLowerR = 2131887169;
    public static final int idLowerR0 = 2131887236;
    public static final int idLowerR1 = 2131887296;
    public static final int idLowerR2 = 2131887355;
    public static final int idLowerR3 = 2131887424;
    public static final int idLowerR4 = 2131887479;
    public static final int idLowerR5 = 2131888219;

    /**
     * Lowercase s group. s2 at 2131887361 is six above r2 at 2131887355.
     */
    public static final int idLowerS = 2131887170;
    public static final int idLowerS0 = 2131887237;
    public static final int idLowerS1 = 2131887297;
    public static final int idLowerS2 = 2131887361;
    public static final int idLowerS3 = 2131887425;
    public static final int idLowerS4 = 2131887482;
    public static final int idLowerS5 = 2131888244;

    /**
     * Lowercase t group. t4 at 2131887962 is 480 above s4 at 2131887482, the widest step within
     * the lowercase suffix-4 column.
     */
    public static final int idLowerT = 2131887171;
    public static final int idLowerT0 = 2131887238;
    public static final int idLowerT1 = 2131887298;
    public static final int idLowerT2 = 2131887362;
    public static final int idLowerT3 = 2131887426;
    public static final int idLowerT4 = 2131887962;
    public static final int idLowerT5 = 2131888245;

    /**
     * Lowercase u group. Its base 2131887174 is three above t's, so no field holds 2131887172 or
     * 2131887173.
     */
    public static final int idLowerU = 2131887174;
    public static final int idLowerU0 = 2131887239;
    public static final int idLowerU1 = 2131887299;
    public static final int idLowerU2 = 2131887363;
    public static final int idLowerU3 = 2131887427;
    public static final int idLowerU4 = 2131887980;
    public static final int idLowerU5 = 2131888253;

    /**
     * Lowercase v group. v5 at 2131888273 is twenty above u5 at 2131888253.
     */
    public static final int idLowerV = 2131887175;
    public static final int idLowerV0 = 2131887240;
    public static final int idLowerV1 = 2131887300;
    public static final int idLowerV2 = 2131887364;
    public static final int idLowerV3 = 2131887428;
    public static final int idLowerV4 = 2131887982;
    public static final int idLowerV5 = 2131888273;

    /**
     * Lowercase w group. w2 at 2131887366 is two above v2 at 2131887364.
     */
    public static final int idLowerW = 2131887176;
    public static final int idLowerW0 = 2131887241;
    public static final int idLowerW1 = 2131887301;
    public static final int idLowerW2 = 2131887366;
    public static final int idLowerW3 = 2131887429;
    public static final int idLowerW4 = 2131887994;
    public static final int idLowerW5 = 2131888278;

    /**
     * Lowercase x group. x4 at 2131887998 is four above w4 at 2131887994.
     */
    public static final int idLowerX = 2131887177;
    public static final int idLowerX0 = 2131887242;
    public static final int idLowerX1 = 2131887302;
    public static final int idLowerX2 = 2131887367;
    public static final int idLowerX3 = 2131887430;
    public static final int idLowerX4 = 2131887998;
    public static final int idLowerX5 = 2131888291;

    /**
     * Lowercase y group, seven fields rising from 2131887178 to 2131888292.
     */
    public static final int idLowerY = 2131887178;
    public static final int idLowerY0 = 2131887243;
    public static final int idLowerY1 = 2131887303;
    public static final int idLowerY2 = 2131887368;
    public static final int idLowerY3 = 2131887431;
    public static final int idLowerY4 = 2131888001;
    public static final int idLowerY5 = 2131888292;

    /**
     * Lowercase z group, the last lowercase group. idLowerZ at 2131887179 is one below idUpperA at
     * 2131887180, so the lowercase base column ends just where the uppercase one starts.
     */
    public static final int idLowerZ = 2131887179;
    public static final int idLowerZ0 = 2131887244;
    public static final int idLowerZ1 = 2131887304;
    public static final int idLowerZ2 = 2131887369;
    public static final int idLowerZ3 = 2131887432;
    /**
     * idLowerZ4 at 2131888026 is three below idUpperA4 at 2131888029, where the lowercase suffix-4
     * column gives way to the uppercase one.
     */
    public static final int idLowerZ4 = 2131888026;
    /**
     * idLowerZ5 at 2131888301 is three below idUpperA5 at 2131888304. The full value order runs
     * lowercase base, uppercase base, then lowercase and uppercase in turn for each suffix 0 to 5,
     * with no value repeated.
     */
    public static final int idLowerZ5 = 2131888301;

    // Named strings the callers use (not part of the numeric table above).
    public static final int acceptCommissionedTip = com.altano.coreflow.R.string.acceptCommissionedTip;
    /**
     * Each field from here to the end takes its value from the R.string field of the same name.
     * Renaming or removing that R entry stops this class compiling, and the value is whatever R
     * assigns, not a literal kept here.
     */
    public static final int accessDelete = com.altano.coreflow.R.string.accessDelete;
    public static final int accessMonitor = com.altano.coreflow.R.string.accessMonitor;
    public static final int accessOwner = com.altano.coreflow.R.string.accessOwner;
    public static final int accessRead = com.altano.coreflow.R.string.accessRead;
    public static final int accessWrite = com.altano.coreflow.R.string.accessWrite;
    public static final int alreadyPaidTip = com.altano.coreflow.R.string.alreadyPaidTip;
    public static final int anyBackspaceFromNode = com.altano.coreflow.R.string.anyBackspaceFromNode;
    public static final int appointment_dialog_title_text = com.altano.coreflow.R.string.appointment_dialog_title_text;
    public static final int associatedDataTitle = com.altano.coreflow.R.string.associatedDataTitle;
    public static final int atom_flow_cancel = com.altano.coreflow.R.string.atom_flow_cancel;
    public static final int atom_flow_cancel_commission = com.altano.coreflow.R.string.atom_flow_cancel_commission;
    public static final int atom_flow_confirm = com.altano.coreflow.R.string.atom_flow_confirm;
    public static final int atom_flow_data_error = com.altano.coreflow.R.string.atom_flow_data_error;
    public static final int atom_flow_delete = com.altano.coreflow.R.string.atom_flow_delete;
    public static final int atom_flow_input_reason = com.altano.coreflow.R.string.atom_flow_input_reason;
    public static final int atom_flow_list_item_title_sent = com.altano.coreflow.R.string.atom_flow_list_item_title_sent;
    public static final int atom_flow_list_item_title_todo = com.altano.coreflow.R.string.atom_flow_list_item_title_todo;
    public static final int atom_flow_no_rollback_node = com.altano.coreflow.R.string.atom_flow_no_rollback_node;
    public static final int atom_flow_operate_success = com.altano.coreflow.R.string.atom_flow_operate_success;
    public static final int atom_flow_pici_3 = com.altano.coreflow.R.string.atom_flow_pici_3;
    public static final int atom_flow_reject_commission = com.altano.coreflow.R.string.atom_flow_reject_commission;
    public static final int atom_flow_rollbackgai_3 = com.altano.coreflow.R.string.atom_flow_rollbackgai_3;
    public static final int atom_flow_tip = com.altano.coreflow.R.string.atom_flow_tip;
    public static final int atom_login_name = com.altano.coreflow.R.string.atom_login_name;
    public static final int atom_qingjiashenpi_3 = com.altano.coreflow.R.string.atom_qingjiashenpi_3;
    public static final int autoSkipReason = com.altano.coreflow.R.string.autoSkipReason;
    public static final int boardTitle = com.altano.coreflow.R.string.boardTitle;
    public static final int calendarOpenEndText = com.altano.coreflow.R.string.calendarOpenEndText;
    public static final int calendarOpenStartText = com.altano.coreflow.R.string.calendarOpenStartText;
    public static final int calendar_year_month = com.altano.coreflow.R.string.calendar_year_month;
    public static final int camera_not_found = com.altano.coreflow.R.string.camera_not_found;
    /**
     * cancel and cancelText read two distinct R.string fields, as do confirm and confirmText and
     * save and saveText, so choosing one over the other selects a different entry.
     */
    public static final int cancel = com.altano.coreflow.R.string.cancel;
    public static final int cancelText = com.altano.coreflow.R.string.cancelText;
    public static final int cardConfigureTitle = com.altano.coreflow.R.string.cardConfigureTitle;
    public static final int card_field_cancel = com.altano.coreflow.R.string.card_field_cancel;
    public static final int card_field_confirm = com.altano.coreflow.R.string.card_field_confirm;
    public static final int card_key_column_empty = com.altano.coreflow.R.string.card_key_column_empty;
    public static final int configEmpty = com.altano.coreflow.R.string.configEmpty;
    public static final int confirm = com.altano.coreflow.R.string.confirm;
    public static final int confirmDeleteAttachment = com.altano.coreflow.R.string.confirmDeleteAttachment;
    public static final int confirmDeleteAutograph = com.altano.coreflow.R.string.confirmDeleteAutograph;
    public static final int confirmOperateMessage = com.altano.coreflow.R.string.confirmOperateMessage;
    public static final int confirmText = com.altano.coreflow.R.string.confirmText;
    public static final int confirm_delete_message = com.altano.coreflow.R.string.confirm_delete_message;
    public static final int confirm_save = com.altano.coreflow.R.string.confirm_save;
    public static final int dateLimitLessWarning = com.altano.coreflow.R.string.dateLimitLessWarning;
    public static final int dateLimitMoreWarning = com.altano.coreflow.R.string.dateLimitMoreWarning;
    public static final int dateLimitNotGreaterWarning = com.altano.coreflow.R.string.dateLimitNotGreaterWarning;
    public static final int dateLimitNotLessWarning = com.altano.coreflow.R.string.dateLimitNotLessWarning;
    public static final int dateTimeHint = com.altano.coreflow.R.string.dateTimeHint;
    public static final int delete = com.altano.coreflow.R.string.delete;
    public static final int deleteAllMessage = com.altano.coreflow.R.string.deleteAllMessage;
    public static final int deleteConfirmMessage = com.altano.coreflow.R.string.deleteConfirmMessage;
    public static final int deleteConfirmTip = com.altano.coreflow.R.string.deleteConfirmTip;
    public static final int deleteNoneMessage = com.altano.coreflow.R.string.deleteNoneMessage;
    public static final int deletePartConfirmText = com.altano.coreflow.R.string.deletePartConfirmText;
    public static final int deletePartMessage = com.altano.coreflow.R.string.deletePartMessage;
    public static final int deleteSuccess = com.altano.coreflow.R.string.deleteSuccess;
    public static final int deleteUserConfirm = com.altano.coreflow.R.string.deleteUserConfirm;
    public static final int emptyNodeTip = com.altano.coreflow.R.string.emptyNodeTip;
    public static final int extend_field_length = com.altano.coreflow.R.string.extend_field_length;
    public static final int fieldTitleFormat = com.altano.coreflow.R.string.fieldTitleFormat;
    public static final int field_length_exceeded = com.altano.coreflow.R.string.field_length_exceeded;
    public static final int field_length_exceeded_detail = com.altano.coreflow.R.string.field_length_exceeded_detail;
    public static final int filter_name_empty = com.altano.coreflow.R.string.filter_name_empty;
    public static final int filter_name_hint = com.altano.coreflow.R.string.filter_name_hint;
    public static final int flow_card_more = com.altano.coreflow.R.string.flow_card_more;
    public static final int flow_card_tag_first = com.altano.coreflow.R.string.flow_card_tag_first;
    public static final int flow_card_tag_second = com.altano.coreflow.R.string.flow_card_tag_second;
    public static final int flow_card_tag_third = com.altano.coreflow.R.string.flow_card_tag_third;
    public static final int footerButtonText = com.altano.coreflow.R.string.footerButtonText;
    public static final int genericPlaceName = com.altano.coreflow.R.string.genericPlaceName;
    public static final int headRightText = com.altano.coreflow.R.string.headRightText;
    /**
     * The history fields, from historyAgentName through historySendConsign, are each a separate
     * R.string entry read by its own name.
     */
    public static final int historyAgentName = com.altano.coreflow.R.string.historyAgentName;
    public static final int historyAnyBackspace = com.altano.coreflow.R.string.historyAnyBackspace;
    public static final int historyAutoSkip = com.altano.coreflow.R.string.historyAutoSkip;
    public static final int historyBackspace = com.altano.coreflow.R.string.historyBackspace;
    public static final int historyCancelConsign = com.altano.coreflow.R.string.historyCancelConsign;
    public static final int historyCc = com.altano.coreflow.R.string.historyCc;
    public static final int historyConsign = com.altano.coreflow.R.string.historyConsign;
    public static final int historyDataModify = com.altano.coreflow.R.string.historyDataModify;
    public static final int historyFieldNameFormat = com.altano.coreflow.R.string.historyFieldNameFormat;
    public static final int historyGetBack = com.altano.coreflow.R.string.historyGetBack;
    public static final int historyInterrupt = com.altano.coreflow.R.string.historyInterrupt;
    public static final int historyInvalid = com.altano.coreflow.R.string.historyInvalid;
    public static final int historyRejectConsign = com.altano.coreflow.R.string.historyRejectConsign;
    public static final int historyRepulse = com.altano.coreflow.R.string.historyRepulse;
    public static final int historyResume = com.altano.coreflow.R.string.historyResume;
    public static final int historySee = com.altano.coreflow.R.string.historySee;
    public static final int historySendConsign = com.altano.coreflow.R.string.historySendConsign;
    public static final int infoAccessTitle = com.altano.coreflow.R.string.infoAccessTitle;
    public static final int info_card_tag_first = com.altano.coreflow.R.string.info_card_tag_first;
    public static final int info_card_tag_second = com.altano.coreflow.R.string.info_card_tag_second;
    public static final int info_card_tag_third = com.altano.coreflow.R.string.info_card_tag_third;
    public static final int label_delete_success = com.altano.coreflow.R.string.label_delete_success;
    public static final int label_rename_success = com.altano.coreflow.R.string.label_rename_success;
    public static final int listEndText = com.altano.coreflow.R.string.listEndText;
    public static final int mapLocationTitle = com.altano.coreflow.R.string.mapLocationTitle;
    public static final int more = com.altano.coreflow.R.string.more;
    public static final int moreOption = com.altano.coreflow.R.string.moreOption;
    public static final int more_label_collapse = com.altano.coreflow.R.string.more_label_collapse;
    public static final int more_label_expand = com.altano.coreflow.R.string.more_label_expand;
    /**
     * networkUnavailable and network_unavailable name two separate R.string fields that differ
     * only in spelling, as do operateDelete and operate_delete and operateEdit and operate_edit,
     * so callers must use the exact name.
     */
    public static final int networkUnavailable = com.altano.coreflow.R.string.networkUnavailable;
    public static final int network_unavailable = com.altano.coreflow.R.string.network_unavailable;
    public static final int nextNodeUserEmpty = com.altano.coreflow.R.string.nextNodeUserEmpty;
    /**
     * noMoreData, noMoreItemsTip and no_more_records each read their own R.string field.
     */
    public static final int noMoreData = com.altano.coreflow.R.string.noMoreData;
    public static final int noMoreItemsTip = com.altano.coreflow.R.string.noMoreItemsTip;
    public static final int noValue = com.altano.coreflow.R.string.noValue;
    public static final int no_more_records = com.altano.coreflow.R.string.no_more_records;
    public static final int nodeEmpty = com.altano.coreflow.R.string.nodeEmpty;
    public static final int nodeSelectCanceled = com.altano.coreflow.R.string.nodeSelectCanceled;
    public static final int numberInputHint = com.altano.coreflow.R.string.numberInputHint;
    public static final int operateDelete = com.altano.coreflow.R.string.operateDelete;
    public static final int operateEdit = com.altano.coreflow.R.string.operateEdit;
    public static final int operateFailed = com.altano.coreflow.R.string.operateFailed;
    public static final int operateMessage = com.altano.coreflow.R.string.operateMessage;
    public static final int operateSuccess = com.altano.coreflow.R.string.operateSuccess;
    public static final int operate_delete = com.altano.coreflow.R.string.operate_delete;
    public static final int operate_edit = com.altano.coreflow.R.string.operate_edit;
    public static final int otherGenericPlaceName = com.altano.coreflow.R.string.otherGenericPlaceName;
    public static final int permission_record_denied = com.altano.coreflow.R.string.permission_record_denied;
    public static final int printServiceMissing = com.altano.coreflow.R.string.printServiceMissing;
    public static final int related_to_me = com.altano.coreflow.R.string.related_to_me;
    public static final int repulseFromNode = com.altano.coreflow.R.string.repulseFromNode;
    public static final int requestFailed = com.altano.coreflow.R.string.requestFailed;
    public static final int rich_text_placeholder = com.altano.coreflow.R.string.rich_text_placeholder;
    public static final int save = com.altano.coreflow.R.string.save;
    public static final int saveText = com.altano.coreflow.R.string.saveText;
    public static final int save_filter_title = com.altano.coreflow.R.string.save_filter_title;
    public static final int sequenceDeletableHint = com.altano.coreflow.R.string.sequenceDeletableHint;
    public static final int sequenceHint = com.altano.coreflow.R.string.sequenceHint;
    /**
     * sex_code_0 and sex_code_1 are plain fields; nothing in this class maps a code number to
     * either one.
     */
    public static final int sex_code_0 = com.altano.coreflow.R.string.sex_code_0;
    public static final int sex_code_1 = com.altano.coreflow.R.string.sex_code_1;
    public static final int shareFailed = com.altano.coreflow.R.string.shareFailed;
    public static final int slaveDisabledFormat = com.altano.coreflow.R.string.slaveDisabledFormat;
    public static final int slaveEditDisabledTip = com.altano.coreflow.R.string.slaveEditDisabledTip;
    public static final int slave_batch_empty = com.altano.coreflow.R.string.slave_batch_empty;
    public static final int slave_item_not_editable = com.altano.coreflow.R.string.slave_item_not_editable;
    public static final int status_current = com.altano.coreflow.R.string.status_current;
    public static final int status_handled = com.altano.coreflow.R.string.status_handled;
    public static final int status_history = com.altano.coreflow.R.string.status_history;
    public static final int status_send_copy = com.altano.coreflow.R.string.status_send_copy;
    public static final int string_common_all = com.altano.coreflow.R.string.string_common_all;
    public static final int string_common_api_errorCode_1007 = com.altano.coreflow.R.string.string_common_api_errorCode_1007;
    public static final int string_common_associated = com.altano.coreflow.R.string.string_common_associated;
    public static final int string_common_batchOperate = com.altano.coreflow.R.string.string_common_batchOperate;
    public static final int string_common_filter = com.altano.coreflow.R.string.string_common_filter;
    public static final int string_common_hasNoMenu = com.altano.coreflow.R.string.string_common_hasNoMenu;
    public static final int string_common_noFilter = com.altano.coreflow.R.string.string_common_noFilter;
    public static final int string_common_noLabel = com.altano.coreflow.R.string.string_common_noLabel;
    public static final int string_common_noMoreOperate = com.altano.coreflow.R.string.string_common_noMoreOperate;
    public static final int string_common_noPermission = com.altano.coreflow.R.string.string_common_noPermission;
    public static final int string_common_pleaseSelected_x = com.altano.coreflow.R.string.string_common_pleaseSelected_x;
    public static final int string_common_selectAll = com.altano.coreflow.R.string.string_common_selectAll;
    public static final int string_common_selectAllSum = com.altano.coreflow.R.string.string_common_selectAllSum;
    public static final int string_common_selectSum_x = com.altano.coreflow.R.string.string_common_selectSum_x;
    public static final int string_common_singleSelect = com.altano.coreflow.R.string.string_common_singleSelect;
    public static final int string_common_sortBar = com.altano.coreflow.R.string.string_common_sortBar;
    public static final int string_common_statistics = com.altano.coreflow.R.string.string_common_statistics;
    public static final int string_common_tip = com.altano.coreflow.R.string.string_common_tip;
    public static final int sub_flow_status_finished = com.altano.coreflow.R.string.sub_flow_status_finished;
    public static final int sub_flow_status_unfinished = com.altano.coreflow.R.string.sub_flow_status_unfinished;
    public static final int submit_success = com.altano.coreflow.R.string.submit_success;
    public static final int submitting_tip = com.altano.coreflow.R.string.submitting_tip;
    public static final int tipDialogClose = com.altano.coreflow.R.string.tipDialogClose;
    public static final int tipTitle = com.altano.coreflow.R.string.tipTitle;
    public static final int transferSuccess = com.altano.coreflow.R.string.transferSuccess;
    public static final int transferSuccessText = com.altano.coreflow.R.string.transferSuccessText;
    public static final int v2_share_success = com.altano.coreflow.R.string.v2_share_success;
}
