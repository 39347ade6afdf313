/*
 * Holds a fixed table of 176 int identifiers as public static fields, each a distinct value in one
 * numeric block; callers read them by field name, and with no methods there is no call order or
 * shared logic beyond the fields themselves. The values rise strictly in declaration order, from a
 * at 2131755008 to t2 at 2131755194, and eleven values in that span have no field.
 */
package y6;

/**
 * Declared abstract with no constructor of its own, so it is never instantiated directly and
 * serves only as a holder of static fields. The fields are not final, so they are not compile-time
 * constants: each read fetches the field at runtime, and any code with access can reassign a
 * value, which changes what every later reader sees.
 */
public abstract class ResourceIdsType10 {
    /**
     * Lowest value in the table; every later field equals this value plus an offset, e.g. b is a +
     * 1 and t2 is a + 186.
     */
    public static int a = 2131755008;
    public static int b = 2131755009;
    public static int c = 2131755010;
    public static int d = 2131755011;
    public static int e = 2131755012;
    public static int f = 2131755013;
    public static int g = 2131755014;
    public static int h = 2131755015;
    public static int i = 2131755016;
    public static int j = 2131755017;
    public static int k = 2131755018;
    public static int l = 2131755019;
    public static int m = 2131755020;
    public static int n = 2131755021;
    public static int o = 2131755022;
    public static int p = 2131755023;
    public static int q = 2131755024;
    public static int r = 2131755025;
    /**
     * Jumps from 2131755025 to 2131755030, so the four values 2131755026 through 2131755029 have
     * no field here; code that derives an identifier by adding an offset to a must not assume
     * every value in the span is present.
     */
    public static int s = 2131755030;
    /**
     * Skips 2131755031, the second gap in the sequence.
     */
    public static int t = 2131755032;
    public static int u = 2131755033;
    public static int v = 2131755034;
    public static int w = 2131755035;
    public static int x = 2131755036;
    public static int y = 2131755037;
    public static int z = 2131755038;
    public static int A = 2131755039;
    public static int B = 2131755040;
    public static int C = 2131755041;
    public static int D = 2131755042;
    public static int E = 2131755043;
    public static int F = 2131755044;
    public static int G = 2131755045;
    public static int H = 2131755046;
    public static int I = 2131755047;
    public static int J = 2131755048;
    public static int K = 2131755049;
    public static int L = 2131755050;
    public static int M = 2131755051;
    public static int N = 2131755052;
    public static int O = 2131755053;
    public static int P = 2131755054;
    public static int Q = 2131755055;
    public static int R = 2131755056;
    public static int S = 2131755057;
    public static int T = 2131755058;
    public static int U = 2131755059;
    public static int V = 2131755060;
    public static int W = 2131755061;
    public static int X = 2131755062;
    public static int Y = 2131755063;
    public static int Z = 2131755064;
    /**
     * After Z the names take a digit suffix: a0 through z0, then A0 through Z0, then the same
     * pattern with 1 and with 2, ending at t2; name order still follows value order.
     */
    public static int a0 = 2131755065;
    public static int b0 = 2131755066;
    public static int c0 = 2131755067;
    public static int d0 = 2131755068;
    public static int e0 = 2131755069;
    public static int f0 = 2131755070;
    public static int g0 = 2131755071;
    public static int h0 = 2131755072;
    public static int i0 = 2131755073;
    public static int j0 = 2131755074;
    public static int k0 = 2131755075;
    public static int l0 = 2131755076;
    public static int m0 = 2131755077;
    public static int n0 = 2131755078;
    public static int o0 = 2131755079;
    public static int p0 = 2131755080;
    public static int q0 = 2131755081;
    public static int r0 = 2131755082;
    public static int s0 = 2131755083;
    public static int t0 = 2131755084;
    public static int u0 = 2131755085;
    public static int v0 = 2131755086;
    /**
     * Skips 2131755087.
     */
    public static int w0 = 2131755088;
    /**
     * Skips 2131755089.
     */
    public static int x0 = 2131755090;
    public static int y0 = 2131755091;
    public static int z0 = 2131755092;
    public static int A0 = 2131755093;
    public static int B0 = 2131755094;
    public static int C0 = 2131755095;
    public static int D0 = 2131755096;
    public static int E0 = 2131755097;
    public static int F0 = 2131755098;
    public static int G0 = 2131755099;
    public static int H0 = 2131755100;
    public static int I0 = 2131755101;
    public static int J0 = 2131755102;
    public static int K0 = 2131755103;
    public static int L0 = 2131755104;
    public static int M0 = 2131755105;
    public static int N0 = 2131755106;
    public static int O0 = 2131755107;
    public static int P0 = 2131755108;
    /**
     * Skips 2131755109.
     */
    public static int Q0 = 2131755110;
    public static int R0 = 2131755111;
    public static int S0 = 2131755112;
    public static int T0 = 2131755113;
    public static int U0 = 2131755114;
    public static int V0 = 2131755115;
    public static int W0 = 2131755116;
    public static int X0 = 2131755117;
    public static int Y0 = 2131755118;
    public static int Z0 = 2131755119;
    public static int a1 = 2131755120;
    public static int b1 = 2131755121;
    public static int c1 = 2131755122;
    public static int d1 = 2131755123;
    public static int e1 = 2131755124;
    public static int f1 = 2131755125;
    public static int g1 = 2131755126;
    public static int h1 = 2131755127;
    public static int i1 = 2131755128;
    public static int j1 = 2131755129;
    public static int k1 = 2131755130;
    public static int l1 = 2131755131;
    public static int m1 = 2131755132;
    public static int n1 = 2131755133;
    public static int o1 = 2131755134;
    public static int p1 = 2131755135;
    public static int q1 = 2131755136;
    public static int r1 = 2131755137;
    public static int s1 = 2131755138;
    public static int t1 = 2131755139;
    public static int u1 = 2131755140;
    public static int v1 = 2131755141;
    public static int w1 = 2131755142;
    public static int x1 = 2131755143;
    public static int y1 = 2131755144;
    public static int z1 = 2131755145;
    public static int A1 = 2131755146;
    public static int B1 = 2131755147;
    public static int C1 = 2131755148;
    public static int D1 = 2131755149;
    public static int E1 = 2131755150;
    public static int F1 = 2131755151;
    public static int G1 = 2131755152;
    public static int H1 = 2131755153;
    public static int I1 = 2131755154;
    /**
     * Skips 2131755155.
     */
    public static int J1 = 2131755156;
    public static int K1 = 2131755157;
    public static int L1 = 2131755158;
    public static int M1 = 2131755159;
    public static int N1 = 2131755160;
    public static int O1 = 2131755161;
    public static int P1 = 2131755162;
    public static int Q1 = 2131755163;
    public static int R1 = 2131755164;
    public static int S1 = 2131755165;
    public static int T1 = 2131755166;
    public static int U1 = 2131755167;
    public static int V1 = 2131755168;
    public static int W1 = 2131755169;
    public static int X1 = 2131755170;
    public static int Y1 = 2131755171;
    public static int Z1 = 2131755172;
    public static int a2 = 2131755173;
    public static int b2 = 2131755174;
    public static int c2 = 2131755175;
    public static int d2 = 2131755176;
    public static int e2 = 2131755177;
    public static int f2 = 2131755178;
    /**
     * Skips both 2131755179 and 2131755180.
     */
    public static int g2 = 2131755181;
    public static int h2 = 2131755182;
    public static int i2 = 2131755183;
    public static int j2 = 2131755184;
    public static int k2 = 2131755185;
    public static int l2 = 2131755186;
    public static int m2 = 2131755187;
    public static int n2 = 2131755188;
    public static int o2 = 2131755189;
    public static int p2 = 2131755190;
    public static int q2 = 2131755191;
    public static int r2 = 2131755192;
    public static int s2 = 2131755193;
    /**
     * Highest value in the table; a range check over this block would span a through t2 inclusive,
     * 187 values of which 176 have a field.
     */
    public static int t2 = 2131755194;
}
