/*
 * Represents one generic TL1-addressed entity, checked by name against a fixed list of type
 * strings, and turns actions on it into TL1 command strings sent through an MplsTpCli. action
 * builds each command from pieces: getAid works out the access identifier by recursing up the
 * parent chain according to the type's category, getTid takes the target identifier from the Node
 * ancestor, and the getTl1CmdField methods fill the remaining colon-separated blocks. Failures
 * travel back through one shared Vector, where each failing step inserts its message at index 0
 * and the caller reports err.firstElement(). AIDs that need a logical or user id work only after
 * the setLogicalId or setUserId action has stored it. unDoAction reverses an ENT command by
 * forcing the entity out of service and then deleting it.
 */
package welrivia.cats.mplstp;

import welrivia.cats.te.ObjectAction;
import welrivia.cats.te.ObjectAttribute;

import java.util.TreeMap;
import java.util.Vector;

/**
 * Each instance's type string (mType) and its looked-up object type (mOType) drive every command
 * it builds, and the objects in mParents supply the address parts of the AID.
 */
public class Tl1Gen extends BaseObject
{
    /**
     * The only mixed-case name in the list; in the logical category getAid handles objects of this
     * type separately and returns the stored user id as the whole AID.
     */
    public static final String OBJ_TYPE_GEN_TL1_USER = "User";
    public static final String OBJ_TYPE_GEN_TL1_7100NE = "7100NE";
    public static final String OBJ_TYPE_GEN_TL1_AIM = "AIM";
    public static final String OBJ_TYPE_GEN_TL1_AIP = "AIP";
    public static final String OBJ_TYPE_GEN_TL1_ALL = "ALL";
    public static final String OBJ_TYPE_GEN_TL1_ALMPF = "ALMPF";
    public static final String OBJ_TYPE_GEN_TL1_BFM = "BFM";
    public static final String OBJ_TYPE_GEN_TL1_BL = "BL";
    public static final String OBJ_TYPE_GEN_TL1_CCMIR = "CCMIR";
    public static final String OBJ_TYPE_GEN_TL1_CCMLR = "CCMLR";
    public static final String OBJ_TYPE_GEN_TL1_CDCP = "CDCP";
    public static final String OBJ_TYPE_GEN_TL1_CERT = "CERT";
    public static final String OBJ_TYPE_GEN_TL1_CFP = "CFP";
    public static final String OBJ_TYPE_GEN_TL1_CFP4 = "CFP4";
    public static final String OBJ_TYPE_GEN_TL1_CFPF = "CFPF";
    public static final String OBJ_TYPE_GEN_TL1_CMM44 = "CMM44";
    public static final String OBJ_TYPE_GEN_TL1_CONT = "CONT";
    public static final String OBJ_TYPE_GEN_TL1_CPM = "CPM";
    public static final String OBJ_TYPE_GEN_TL1_CPPF = "CPPF";
    /**
     * Dashed names such as the CRS- and FFP- families matter to getAid: when a logical child's
     * parent has such a type, the search for the address separator in the parent AID starts at the
     * type-name length, so the dash inside the name is skipped.
     */
    public static final String OBJ_TYPE_GEN_TL1_CRS_GBEP = "CRS-GBEP";
    public static final String OBJ_TYPE_GEN_TL1_CRS_GOPT = "CRS-GOPT";
    public static final String OBJ_TYPE_GEN_TL1_CRS_OC12 = "CRS-OC12";
    public static final String OBJ_TYPE_GEN_TL1_CRS_OC3 = "CRS-OC3";
    public static final String OBJ_TYPE_GEN_TL1_CRS_OC48 = "CRS-OC48";
    public static final String OBJ_TYPE_GEN_TL1_CRS_OCH = "CRS-OCH";
    public static final String OBJ_TYPE_GEN_TL1_CRS_OCN = "CRS-OCn";
    public static final String OBJ_TYPE_GEN_TL1_CRS_ODU0 = "CRS-ODU0";
    public static final String OBJ_TYPE_GEN_TL1_CRS_ODU1 = "CRS-ODU1";
    public static final String OBJ_TYPE_GEN_TL1_CRS_ODU2 = "CRS-ODU2";
    public static final String OBJ_TYPE_GEN_TL1_CRS_ODUF = "CRS-ODUF";
    public static final String OBJ_TYPE_GEN_TL1_CRS_ODUK = "CRS-ODUk";
    public static final String OBJ_TYPE_GEN_TL1_CRS_OMS = "CRS-OMS";
    public static final String OBJ_TYPE_GEN_TL1_CRS_OPTD = "CRS-OPTD";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STM1 = "CRS-STM1";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STM16 = "CRS-STM16";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STM16T = "CRS-STM16T";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STM1T = "CRS-STM1T";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STM4 = "CRS-STM4";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STM4T = "CRS-STM4T";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STMN = "CRS-STMn";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STMNT = "CRS-STMnT";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STS1 = "CRS-STS1";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STS12C = "CRS-STS12C";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STS12T = "CRS-STS12T";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STS192C = "CRS-STS192C";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STS1CNV = "CRS-STS1CNV";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STS3C = "CRS-STS3C";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STS3CNV = "CRS-STS3CNV";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STS3T = "CRS-STS3T";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STS48C = "CRS-STS48C";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STS48T = "CRS-STS48T";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STSN = "CRS-STSn";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STSNCNV = "CRS-STSnCNV";
    public static final String OBJ_TYPE_GEN_TL1_CRS_STSNT = "CRS-STSnT";
    public static final String OBJ_TYPE_GEN_TL1_CRS_VC3 = "CRS-VC3";
    public static final String OBJ_TYPE_GEN_TL1_CRS_VC3NV = "CRS-VC3NV";
    public static final String OBJ_TYPE_GEN_TL1_CRS_VC4 = "CRS-VC4";
    public static final String OBJ_TYPE_GEN_TL1_CRS_VC416C = "CRS-VC416C";
    public static final String OBJ_TYPE_GEN_TL1_CRS_VC44C = "CRS-VC44C";
    public static final String OBJ_TYPE_GEN_TL1_CRS_VC464C = "CRS-VC464C";
    public static final String OBJ_TYPE_GEN_TL1_CRS_VC4NV = "CRS-VC4NV";
    public static final String OBJ_TYPE_GEN_TL1_CRS_VCG = "CRS-VCG";
    public static final String OBJ_TYPE_GEN_TL1_CRS_VCN = "CRS-VCn";
    public static final String OBJ_TYPE_GEN_TL1_CRS_VCNNV = "CRS-VCnNV";
    public static final String OBJ_TYPE_GEN_TL1_CXM = "CXM";
    public static final String OBJ_TYPE_GEN_TL1_DA = "DA";
    public static final String OBJ_TYPE_GEN_TL1_DB = "DB";
    public static final String OBJ_TYPE_GEN_TL1_DCM = "DCM";
    public static final String OBJ_TYPE_GEN_TL1_DHCP = "DHCP";
    public static final String OBJ_TYPE_GEN_TL1_DHCPCLIENT = "DHCPCLIENT";
    public static final String OBJ_TYPE_GEN_TL1_DHCPRELAY = "DHCPRELAY";
    public static final String OBJ_TYPE_GEN_TL1_DHCPSERVER = "DHCPSERVER";
    public static final String OBJ_TYPE_GEN_TL1_DPM = "DPM";
    public static final String OBJ_TYPE_GEN_TL1_DXOADM = "DXOADM";
    public static final String OBJ_TYPE_GEN_TL1_E1 = "E1";
    public static final String OBJ_TYPE_GEN_TL1_ELRAME = "ELRAME";
    public static final String OBJ_TYPE_GEN_TL1_ENV = "ENV";
    public static final String OBJ_TYPE_GEN_TL1_ESM20 = "ESM20";
    public static final String OBJ_TYPE_GEN_TL1_ETH = "ETH";
    public static final String OBJ_TYPE_GEN_TL1_EVC = "EVC";
    public static final String OBJ_TYPE_GEN_TL1_EXDPATH = "EXDPATH";
    public static final String OBJ_TYPE_GEN_TL1_EXPPATH = "EXPPATH";
    public static final String OBJ_TYPE_GEN_TL1_FAN = "FAN";
    public static final String OBJ_TYPE_GEN_TL1_FC8G = "FC8G";
    /**
     * FFP-prefixed names contain a dash, so they take the dashed-type path when they are the
     * parent of a logical object.
     */
    public static final String OBJ_TYPE_GEN_TL1_FFP_FC8G = "FFP-FC8G";
    public static final String OBJ_TYPE_GEN_TL1_FFP_FGE = "FFP-FGE";
    public static final String OBJ_TYPE_GEN_TL1_FFP_GBEP = "FFP-GBEP";
    public static final String OBJ_TYPE_GEN_TL1_FFP_GOPT = "FFP-GOPT";
    public static final String OBJ_TYPE_GEN_TL1_FFP_HGE = "FFP-HGE";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OC12 = "FFP-OC12";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OC192 = "FFP-OC192";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OC3 = "FFP-OC3";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OC48 = "FFP-OC48";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OC768 = "FFP-OC768";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OCH = "FFP-OCH";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OCN = "FFP-OCn";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OPTD = "FFP-OPTD";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OTU1 = "FFP-OTU1";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OTU2 = "FFP-OTU2";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OTU3 = "FFP-OTU3";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OTU4 = "FFP-OTU4";
    public static final String OBJ_TYPE_GEN_TL1_FFP_OTUK = "FFP-OTUk";
    public static final String OBJ_TYPE_GEN_TL1_FFP_STM1 = "FFP-STM1";
    public static final String OBJ_TYPE_GEN_TL1_FFP_STM16 = "FFP-STM16";
    public static final String OBJ_TYPE_GEN_TL1_FFP_STM256 = "FFP-STM256";
    public static final String OBJ_TYPE_GEN_TL1_FFP_STM4 = "FFP-STM4";
    public static final String OBJ_TYPE_GEN_TL1_FFP_STM64 = "FFP-STM64";
    public static final String OBJ_TYPE_GEN_TL1_FFP_STMN = "FFP-STMn";
    public static final String OBJ_TYPE_GEN_TL1_FFP_TGBEP = "FFP-TGBEP";
    public static final String OBJ_TYPE_GEN_TL1_FFP_TGFC = "FFP-TGFC";
    public static final String OBJ_TYPE_GEN_TL1_FFP_TGLAN = "FFP-TGLAN";
    public static final String OBJ_TYPE_GEN_TL1_FGE = "FGE";
    public static final String OBJ_TYPE_GEN_TL1_FGTM = "FGTM";
    public static final String OBJ_TYPE_GEN_TL1_FGTME = "FGTME";
    public static final String OBJ_TYPE_GEN_TL1_FGTMM = "FGTMM";
    public static final String OBJ_TYPE_GEN_TL1_FIBR_EQPT = "FIBR-EQPT";
    public static final String OBJ_TYPE_GEN_TL1_FIBRNE = "FIBRNE";
    public static final String OBJ_TYPE_GEN_TL1_FSM = "FSM";
    public static final String OBJ_TYPE_GEN_TL1_FTPSERVER = "FTPSERVER";
    public static final String OBJ_TYPE_GEN_TL1_GBEP = "GBEP";
    public static final String OBJ_TYPE_GEN_TL1_GCC0 = "GCC0";
    public static final String OBJ_TYPE_GEN_TL1_GCC1 = "GCC1";
    public static final String OBJ_TYPE_GEN_TL1_GCC12 = "GCC12";
    public static final String OBJ_TYPE_GEN_TL1_GCC2 = "GCC2";
    public static final String OBJ_TYPE_GEN_TL1_GOPT = "GOPT";
    public static final String OBJ_TYPE_GEN_TL1_GOPT_P = "GOPT-P";
    public static final String OBJ_TYPE_GEN_TL1_GOPT_W = "GOPT-W";
    public static final String OBJ_TYPE_GEN_TL1_HDPCT = "HDPCT";
    public static final String OBJ_TYPE_GEN_TL1_HDTG = "HDTG";
    public static final String OBJ_TYPE_GEN_TL1_HDTG2 = "HDTG2";
    public static final String OBJ_TYPE_GEN_TL1_HGE = "HGE";
    public static final String OBJ_TYPE_GEN_TL1_HGTM = "HGTM";
    public static final String OBJ_TYPE_GEN_TL1_HGTMM = "HGTMM";
    public static final String OBJ_TYPE_GEN_TL1_HGTMMS = "HGTMMS";
    public static final String OBJ_TYPE_GEN_TL1_HGTMS = "HGTMS";
    public static final String OBJ_TYPE_GEN_TL1_IF = "IF";
    public static final String OBJ_TYPE_GEN_TL1_IPPG = "IPPG";
    public static final String OBJ_TYPE_GEN_TL1_LABELSET = "LABELSET";
    public static final String OBJ_TYPE_GEN_TL1_LAG = "LAG";
    public static final String OBJ_TYPE_GEN_TL1_LAPDL = "LAPDL";
    public static final String OBJ_TYPE_GEN_TL1_LAPDMS = "LAPDMS";
    public static final String OBJ_TYPE_GEN_TL1_LAPDPF = "LAPDPF";
    public static final String OBJ_TYPE_GEN_TL1_LAPDRS = "LAPDRS";
    public static final String OBJ_TYPE_GEN_TL1_LAPDS = "LAPDS";
    public static final String OBJ_TYPE_GEN_TL1_LIAME = "LIAME";
    public static final String OBJ_TYPE_GEN_TL1_LINKPF = "LINKPF";
    public static final String OBJ_TYPE_GEN_TL1_LOAME = "LOAME";
    public static final String OBJ_TYPE_GEN_TL1_LRAME = "LRAME";
    public static final String OBJ_TYPE_GEN_TL1_MFAB = "MFAB";
    public static final String OBJ_TYPE_GEN_TL1_MGTETH = "MGTETH";
    public static final String OBJ_TYPE_GEN_TL1_MPOBO = "MPOBO";
    public static final String OBJ_TYPE_GEN_TL1_MRTME = "MRTME";
    public static final String OBJ_TYPE_GEN_TL1_MS = "MS";
    public static final String OBJ_TYPE_GEN_TL1_NODE = "NODE";
    public static final String OBJ_TYPE_GEN_TL1_NP = "NP";
    public static final String OBJ_TYPE_GEN_TL1_NTPPEER = "NTPPEER";
    public static final String OBJ_TYPE_GEN_TL1_OADM = "OADM";
    public static final String OBJ_TYPE_GEN_TL1_OADMF8 = "OADMF8";       
    public static final String OBJ_TYPE_GEN_TL1_OADMRS = "OADMRS"; 
    public static final String OBJ_TYPE_GEN_TL1_OC12 = "OC12";
    public static final String OBJ_TYPE_GEN_TL1_OC192 = "OC192";
    public static final String OBJ_TYPE_GEN_TL1_OC3 = "OC3";
    public static final String OBJ_TYPE_GEN_TL1_OC48 = "OC48";
    public static final String OBJ_TYPE_GEN_TL1_OC768 = "OC768";
    public static final String OBJ_TYPE_GEN_TL1_OCC = "OCC";
    public static final String OBJ_TYPE_GEN_TL1_OCH = "OCH";
    public static final String OBJ_TYPE_GEN_TL1_OCH_CP = "OCH-CP";
    public static final String OBJ_TYPE_GEN_TL1_OCH_DP = "OCH-DP";
    public static final String OBJ_TYPE_GEN_TL1_OCH_L = "OCH-L";
    public static final String OBJ_TYPE_GEN_TL1_OCH_P = "OCH-P";
    public static final String OBJ_TYPE_GEN_TL1_ODU0 = "ODU0";
    public static final String OBJ_TYPE_GEN_TL1_ODU0T_A = "ODU0T-A";
    public static final String OBJ_TYPE_GEN_TL1_ODU0T_B = "ODU0T-B";
    public static final String OBJ_TYPE_GEN_TL1_ODU1 = "ODU1";
    public static final String OBJ_TYPE_GEN_TL1_ODU1_C = "ODU1-C";
    public static final String OBJ_TYPE_GEN_TL1_ODU1T_A = "ODU1T-A";
    public static final String OBJ_TYPE_GEN_TL1_ODU1T_B = "ODU1T-B";
    public static final String OBJ_TYPE_GEN_TL1_ODU2 = "ODU2";
    public static final String OBJ_TYPE_GEN_TL1_ODU2E = "ODU2E";
    public static final String OBJ_TYPE_GEN_TL1_ODU2T_A = "ODU2T-A";
    public static final String OBJ_TYPE_GEN_TL1_ODU2T_B = "ODU2T-B";
    public static final String OBJ_TYPE_GEN_TL1_ODU3 = "ODU3";
    public static final String OBJ_TYPE_GEN_TL1_ODU4 = "ODU4";
    public static final String OBJ_TYPE_GEN_TL1_ODU4T_A = "ODU4T-A";
    public static final String OBJ_TYPE_GEN_TL1_ODUF = "ODUF";
    public static final String OBJ_TYPE_GEN_TL1_ODUFT_A = "ODUFT-A";
    public static final String OBJ_TYPE_GEN_TL1_ODUFT_B = "ODUFT-B";
    public static final String OBJ_TYPE_GEN_TL1_OFM = "OFM";
    public static final String OBJ_TYPE_GEN_TL1_OLAIR = "OLAIR";
    public static final String OBJ_TYPE_GEN_TL1_OLALR = "OLALR";
    public static final String OBJ_TYPE_GEN_TL1_OMD = "OMD";
    public static final String OBJ_TYPE_GEN_TL1_OMMX = "OMMX";
    public static final String OBJ_TYPE_GEN_TL1_OMS = "OMS";
    public static final String OBJ_TYPE_GEN_TL1_OPS = "OPS";
    public static final String OBJ_TYPE_GEN_TL1_OPSC = "OPSC";
    public static final String OBJ_TYPE_GEN_TL1_OPSM = "OPSM";
    public static final String OBJ_TYPE_GEN_TL1_OPTD = "OPTD";
    public static final String OBJ_TYPE_GEN_TL1_OSC = "OSC";
    public static final String OBJ_TYPE_GEN_TL1_OSCX = "OSCX";
    public static final String OBJ_TYPE_GEN_TL1_OSIRTR = "OSIRTR";
    public static final String OBJ_TYPE_GEN_TL1_OSM1S = "OSM1S";
    public static final String OBJ_TYPE_GEN_TL1_OSM20 = "OSM20";
    public static final String OBJ_TYPE_GEN_TL1_OSM2C = "OSM2C";
    public static final String OBJ_TYPE_GEN_TL1_OSM2S = "OSM2S";
    public static final String OBJ_TYPE_GEN_TL1_OSPF = "OSPF";
    public static final String OBJ_TYPE_GEN_TL1_OSPFADJ = "OSPFADJ";
    public static final String OBJ_TYPE_GEN_TL1_OSPFAREA = "OSPFAREA";
    public static final String OBJ_TYPE_GEN_TL1_OSPFRP = "OSPFRP";
    public static final String OBJ_TYPE_GEN_TL1_OSPFRPMAP = "OSPFRPMAP";
    public static final String OBJ_TYPE_GEN_TL1_OTNMD = "OTNMD";       
    public static final String OBJ_TYPE_GEN_TL1_OTS = "OTS";
    public static final String OBJ_TYPE_GEN_TL1_OTSM = "OTSM";
    public static final String OBJ_TYPE_GEN_TL1_OTU1 = "OTU1";
    public static final String OBJ_TYPE_GEN_TL1_OTU2 = "OTU2";
    public static final String OBJ_TYPE_GEN_TL1_OTU3 = "OTU3";
    public static final String OBJ_TYPE_GEN_TL1_OTU4 = "OTU4";
    public static final String OBJ_TYPE_GEN_TL1_PMPF = "PMPF";
    public static final String OBJ_TYPE_GEN_TL1_PPG_ODU0 = "PPG-ODU0";
    public static final String OBJ_TYPE_GEN_TL1_PPG_ODU1 = "PPG-ODU1";
    public static final String OBJ_TYPE_GEN_TL1_PPG_ODU2 = "PPG-ODU2";
    public static final String OBJ_TYPE_GEN_TL1_PPG_ODUF = "PPG-ODUF";
    public static final String OBJ_TYPE_GEN_TL1_PPG_STS1 = "PPG-STS1";
    public static final String OBJ_TYPE_GEN_TL1_PPG_STS12C = "PPG-STS12C";
    public static final String OBJ_TYPE_GEN_TL1_PPG_STS3C = "PPG-STS3C";
    public static final String OBJ_TYPE_GEN_TL1_PPG_STS48C = "PPG-STS48C";
    public static final String OBJ_TYPE_GEN_TL1_PPG_STSN = "PPG-STSn";
    public static final String OBJ_TYPE_GEN_TL1_PPG_VC3 = "PPG-VC3";
    public static final String OBJ_TYPE_GEN_TL1_PPG_VC4 = "PPG-VC4";
    public static final String OBJ_TYPE_GEN_TL1_PPG_VC416C = "PPG-VC416C";
    public static final String OBJ_TYPE_GEN_TL1_PPG_VC44C = "PPG-VC44C";
    public static final String OBJ_TYPE_GEN_TL1_PPG_VCN = "PPG-VCn";
    public static final String OBJ_TYPE_GEN_TL1_PPPL = "PPPL";
    public static final String OBJ_TYPE_GEN_TL1_PPPMS = "PPPMS";
    public static final String OBJ_TYPE_GEN_TL1_PPPPF = "PPPPF";
    public static final String OBJ_TYPE_GEN_TL1_PPPRS = "PPPRS";
    public static final String OBJ_TYPE_GEN_TL1_PPPS = "PPPS";
    public static final String OBJ_TYPE_GEN_TL1_PS = "PS";
    public static final String OBJ_TYPE_GEN_TL1_PSK = "PSK";
    public static final String OBJ_TYPE_GEN_TL1_PSM1S = "PSM1S";
    public static final String OBJ_TYPE_GEN_TL1_QSFPP = "QSFPP";
    public static final String OBJ_TYPE_GEN_TL1_RADSERVER = "RADSERVER";
    public static final String OBJ_TYPE_GEN_TL1_RCMM = "RCMM";
    public static final String OBJ_TYPE_GEN_TL1_ROLL_STS1 = "ROLL-STS1";
    public static final String OBJ_TYPE_GEN_TL1_ROLL_STS12C = "ROLL-STS12C";
    public static final String OBJ_TYPE_GEN_TL1_ROLL_STS3C = "ROLL-STS3C";
    public static final String OBJ_TYPE_GEN_TL1_ROLL_STS48C = "ROLL-STS48C";
    /**
     * ROLL-STSN and ROLL-STSn on the next line are different keys because the lookup in isTl1Gen
     * is case-sensitive; both are registered.
     */
    public static final String OBJ_TYPE_GEN_TL1_ROLL_STSN = "ROLL-STSN";
    public static final String OBJ_TYPE_GEN_TL1_ROLL_STSn = "ROLL-STSn";
    public static final String OBJ_TYPE_GEN_TL1_ROLL_VC3 = "ROLL-VC3";
    public static final String OBJ_TYPE_GEN_TL1_ROLL_VC4 = "ROLL-VC4";
    public static final String OBJ_TYPE_GEN_TL1_ROLL_VC416C = "ROLL-VC416C";
    public static final String OBJ_TYPE_GEN_TL1_ROLL_VC44C = "ROLL-VC44C";
    public static final String OBJ_TYPE_GEN_TL1_ROLL_VCN = "ROLL-VCn";
    public static final String OBJ_TYPE_GEN_TL1_ROUTER = "ROUTER";    
    public static final String OBJ_TYPE_GEN_TL1_RSVP = "RSVP";
    public static final String OBJ_TYPE_GEN_TL1_RSVPADJ = "RSVPADJ";
    public static final String OBJ_TYPE_GEN_TL1_SAIM = "SAIM";
    public static final String OBJ_TYPE_GEN_TL1_SDM = "SDM";
    public static final String OBJ_TYPE_GEN_TL1_SECU = "SECU";
    public static final String OBJ_TYPE_GEN_TL1_SEIM = "SEIM";
    public static final String OBJ_TYPE_GEN_TL1_SERVER = "SERVER";
    public static final String OBJ_TYPE_GEN_TL1_SFM = "SFM";
    public static final String OBJ_TYPE_GEN_TL1_SFP = "SFP";
    public static final String OBJ_TYPE_GEN_TL1_SFPP = "SFPP";
    public static final String OBJ_TYPE_GEN_TL1_SH = "SH";
    public static final String OBJ_TYPE_GEN_TL1_SLOT = "SLOT";
    public static final String OBJ_TYPE_GEN_TL1_SLPF = "SLPF";
    public static final String OBJ_TYPE_GEN_TL1_SLPOLICY = "SLPOLICY";
    public static final String OBJ_TYPE_GEN_TL1_SMTMP = "SMTMP";
    public static final String OBJ_TYPE_GEN_TL1_SMTMSD = "SMTMSD";
    public static final String OBJ_TYPE_GEN_TL1_SMTMU = "SMTMU";
    public static final String OBJ_TYPE_GEN_TL1_SNMP = "SNMP";
    public static final String OBJ_TYPE_GEN_TL1_SPD = "SPD";
    public static final String OBJ_TYPE_GEN_TL1_SPFAB = "SPFAB";
    public static final String OBJ_TYPE_GEN_TL1_SPM = "SPM";
    public static final String OBJ_TYPE_GEN_TL1_SPMN = "SPMN";
    public static final String OBJ_TYPE_GEN_TL1_SSMD = "SSMD";
    public static final String OBJ_TYPE_GEN_TL1_SSMX = "SSMX";
    public static final String OBJ_TYPE_GEN_TL1_STM1 = "STM1";
    public static final String OBJ_TYPE_GEN_TL1_STM16 = "STM16";
    public static final String OBJ_TYPE_GEN_TL1_STM16T = "STM16T";
    public static final String OBJ_TYPE_GEN_TL1_STM1T = "STM1T";
    public static final String OBJ_TYPE_GEN_TL1_STM256 = "STM256";
    public static final String OBJ_TYPE_GEN_TL1_STM4 = "STM4";
    public static final String OBJ_TYPE_GEN_TL1_STM4T = "STM4T";
    public static final String OBJ_TYPE_GEN_TL1_STM64 = "STM64";
    public static final String OBJ_TYPE_GEN_TL1_STPM = "STPM";
    public static final String OBJ_TYPE_GEN_TL1_STS1 = "STS1";
    public static final String OBJ_TYPE_GEN_TL1_STS12C = "STS12C";
    public static final String OBJ_TYPE_GEN_TL1_STS12T = "STS12T";
    public static final String OBJ_TYPE_GEN_TL1_STS192C = "STS192C";
    public static final String OBJ_TYPE_GEN_TL1_STS1CNV = "STS1CNV";
    public static final String OBJ_TYPE_GEN_TL1_STS3C = "STS3C";
    public static final String OBJ_TYPE_GEN_TL1_STS3CNV = "STS3CNV";
    public static final String OBJ_TYPE_GEN_TL1_STS3T = "STS3T";
    public static final String OBJ_TYPE_GEN_TL1_STS48C = "STS48C";
    public static final String OBJ_TYPE_GEN_TL1_STS48T = "STS48T";
    public static final String OBJ_TYPE_GEN_TL1_SW = "SW";
    public static final String OBJ_TYPE_GEN_TL1_SWITCHDOMAIN = "SWITCHDOMAIN";
    public static final String OBJ_TYPE_GEN_TL1_SYNC = "SYNC";
    public static final String OBJ_TYPE_GEN_TL1_SYNCETH = "SYNCETH";
    public static final String OBJ_TYPE_GEN_TL1_T1 = "T1";
    public static final String OBJ_TYPE_GEN_TL1_TAP = "TAP";
    public static final String OBJ_TYPE_GEN_TL1_TARP = "TARP";
    public static final String OBJ_TYPE_GEN_TL1_TCPIP = "TCPIP";
    public static final String OBJ_TYPE_GEN_TL1_TGBEP = "TGBEP";
    public static final String OBJ_TYPE_GEN_TL1_TGFC = "TGFC";
    public static final String OBJ_TYPE_GEN_TL1_TGIMP = "TGIMP";
    public static final String OBJ_TYPE_GEN_TL1_TGLAN = "TGLAN";
    public static final String OBJ_TYPE_GEN_TL1_TGTME = "TGTME";
    public static final String OBJ_TYPE_GEN_TL1_TIMP = "TIMP";
    public static final String OBJ_TYPE_GEN_TL1_TL = "TL";
    public static final String OBJ_TYPE_GEN_TL1_TSL = "TSL";
    public static final String OBJ_TYPE_GEN_TL1_TTPSTS1 = "TTPSTS1";
    public static final String OBJ_TYPE_GEN_TL1_TTPSTS12C = "TTPSTS12C";
    public static final String OBJ_TYPE_GEN_TL1_TTPSTS3C = "TTPSTS3C";
    public static final String OBJ_TYPE_GEN_TL1_TTPVC3 = "TTPVC3";
    public static final String OBJ_TYPE_GEN_TL1_TTPVC4 = "TTPVC4";
    public static final String OBJ_TYPE_GEN_TL1_TTPVC44C = "TTPVC44C";
    public static final String OBJ_TYPE_GEN_TL1_UFAB = "UFAB";
    public static final String OBJ_TYPE_GEN_TL1_VC3 = "VC3";
    public static final String OBJ_TYPE_GEN_TL1_VC3NV = "VC3NV";
    public static final String OBJ_TYPE_GEN_TL1_VC4 = "VC4";
    public static final String OBJ_TYPE_GEN_TL1_VC416C = "VC416C";
    public static final String OBJ_TYPE_GEN_TL1_VC44C = "VC44C";
    public static final String OBJ_TYPE_GEN_TL1_VC464C = "VC464C";
    public static final String OBJ_TYPE_GEN_TL1_VC4NV = "VC4NV";
    public static final String OBJ_TYPE_GEN_TL1_VCG = "VCG";
    public static final String OBJ_TYPE_GEN_TL1_XFP = "XFP";
    
    
    /**
     * Source for the isTl1Gen lookup table, with each string here becoming one key. A new type
     * constant has no effect on isTl1Gen until it is also listed in this array. The map is filled
     * from the array only on the first isTl1Gen call, so changes to the array after that call are
     * not reflected.
     */
    public static final String mGenTl1Objs[] = { 
        OBJ_TYPE_GEN_TL1_USER,
        OBJ_TYPE_GEN_TL1_7100NE,
        OBJ_TYPE_GEN_TL1_AIM,
        OBJ_TYPE_GEN_TL1_AIP,
        OBJ_TYPE_GEN_TL1_ALL,
        OBJ_TYPE_GEN_TL1_ALMPF,
        OBJ_TYPE_GEN_TL1_BFM,
        OBJ_TYPE_GEN_TL1_BL,
        OBJ_TYPE_GEN_TL1_CCMIR,
        OBJ_TYPE_GEN_TL1_CCMLR,
        OBJ_TYPE_GEN_TL1_CDCP,
        OBJ_TYPE_GEN_TL1_CERT,
        OBJ_TYPE_GEN_TL1_CFP,
        OBJ_TYPE_GEN_TL1_CFP4,
        OBJ_TYPE_GEN_TL1_CFPF,
        OBJ_TYPE_GEN_TL1_CMM44,
        OBJ_TYPE_GEN_TL1_CONT,
        OBJ_TYPE_GEN_TL1_CPM,
        OBJ_TYPE_GEN_TL1_CPPF,
        OBJ_TYPE_GEN_TL1_CRS_GBEP,
        OBJ_TYPE_GEN_TL1_CRS_GOPT,
        OBJ_TYPE_GEN_TL1_CRS_OC12,
        OBJ_TYPE_GEN_TL1_CRS_OC3,
        OBJ_TYPE_GEN_TL1_CRS_OC48,
        OBJ_TYPE_GEN_TL1_CRS_OCH,
        OBJ_TYPE_GEN_TL1_CRS_OCN,
        OBJ_TYPE_GEN_TL1_CRS_ODU0,
        OBJ_TYPE_GEN_TL1_CRS_ODU1,
        OBJ_TYPE_GEN_TL1_CRS_ODU2,
        OBJ_TYPE_GEN_TL1_CRS_ODUF,
        OBJ_TYPE_GEN_TL1_CRS_ODUK,
        OBJ_TYPE_GEN_TL1_CRS_OMS,
        OBJ_TYPE_GEN_TL1_CRS_OPTD,
        OBJ_TYPE_GEN_TL1_CRS_STM1,
        OBJ_TYPE_GEN_TL1_CRS_STM16,
        OBJ_TYPE_GEN_TL1_CRS_STM16T,
        OBJ_TYPE_GEN_TL1_CRS_STM1T,
        OBJ_TYPE_GEN_TL1_CRS_STM4,
        OBJ_TYPE_GEN_TL1_CRS_STM4T,
        OBJ_TYPE_GEN_TL1_CRS_STMN,
        OBJ_TYPE_GEN_TL1_CRS_STMNT,
        OBJ_TYPE_GEN_TL1_CRS_STS1,
        OBJ_TYPE_GEN_TL1_CRS_STS12C,
        OBJ_TYPE_GEN_TL1_CRS_STS12T,
        OBJ_TYPE_GEN_TL1_CRS_STS192C,
        OBJ_TYPE_GEN_TL1_CRS_STS1CNV,
        OBJ_TYPE_GEN_TL1_CRS_STS3C,
        OBJ_TYPE_GEN_TL1_CRS_STS3CNV,
        OBJ_TYPE_GEN_TL1_CRS_STS3T,
        OBJ_TYPE_GEN_TL1_CRS_STS48C,
        OBJ_TYPE_GEN_TL1_CRS_STS48T,
        OBJ_TYPE_GEN_TL1_CRS_STSN,
        OBJ_TYPE_GEN_TL1_CRS_STSNCNV,
        OBJ_TYPE_GEN_TL1_CRS_STSNT,
        OBJ_TYPE_GEN_TL1_CRS_VC3,
        OBJ_TYPE_GEN_TL1_CRS_VC3NV,
        OBJ_TYPE_GEN_TL1_CRS_VC4,
        OBJ_TYPE_GEN_TL1_CRS_VC416C,
        OBJ_TYPE_GEN_TL1_CRS_VC44C,
        OBJ_TYPE_GEN_TL1_CRS_VC464C,
        OBJ_TYPE_GEN_TL1_CRS_VC4NV,
        OBJ_TYPE_GEN_TL1_CRS_VCG,
        OBJ_TYPE_GEN_TL1_CRS_VCN,
        OBJ_TYPE_GEN_TL1_CRS_VCNNV,
        OBJ_TYPE_GEN_TL1_CXM,
        OBJ_TYPE_GEN_TL1_DA,
        OBJ_TYPE_GEN_TL1_DB,
        OBJ_TYPE_GEN_TL1_DCM,
        OBJ_TYPE_GEN_TL1_DHCP,
        OBJ_TYPE_GEN_TL1_DHCPCLIENT,
        OBJ_TYPE_GEN_TL1_DHCPRELAY,
        OBJ_TYPE_GEN_TL1_DHCPSERVER,
        OBJ_TYPE_GEN_TL1_DPM,
        OBJ_TYPE_GEN_TL1_DXOADM,
        OBJ_TYPE_GEN_TL1_E1,
        OBJ_TYPE_GEN_TL1_ELRAME,
        OBJ_TYPE_GEN_TL1_ENV,
        OBJ_TYPE_GEN_TL1_ESM20,
        OBJ_TYPE_GEN_TL1_ETH,
        OBJ_TYPE_GEN_TL1_EVC,
        OBJ_TYPE_GEN_TL1_EXDPATH,
        OBJ_TYPE_GEN_TL1_EXPPATH,
        OBJ_TYPE_GEN_TL1_FAN,
        OBJ_TYPE_GEN_TL1_FC8G,
        OBJ_TYPE_GEN_TL1_FFP_FC8G,
        OBJ_TYPE_GEN_TL1_FFP_FGE,
        OBJ_TYPE_GEN_TL1_FFP_GBEP,
        OBJ_TYPE_GEN_TL1_FFP_GOPT,
        OBJ_TYPE_GEN_TL1_FFP_HGE,
        OBJ_TYPE_GEN_TL1_FFP_OC12,
        OBJ_TYPE_GEN_TL1_FFP_OC192,
        OBJ_TYPE_GEN_TL1_FFP_OC3,
        OBJ_TYPE_GEN_TL1_FFP_OC48,
        OBJ_TYPE_GEN_TL1_FFP_OC768,
        OBJ_TYPE_GEN_TL1_FFP_OCH,
        OBJ_TYPE_GEN_TL1_FFP_OCN,
        OBJ_TYPE_GEN_TL1_FFP_OPTD,
        OBJ_TYPE_GEN_TL1_FFP_OTU1,
        OBJ_TYPE_GEN_TL1_FFP_OTU2,
        OBJ_TYPE_GEN_TL1_FFP_OTU3,
        OBJ_TYPE_GEN_TL1_FFP_OTU4,
        OBJ_TYPE_GEN_TL1_FFP_OTUK,
        OBJ_TYPE_GEN_TL1_FFP_STM1,
        OBJ_TYPE_GEN_TL1_FFP_STM16,
        OBJ_TYPE_GEN_TL1_FFP_STM256,
        OBJ_TYPE_GEN_TL1_FFP_STM4,
        OBJ_TYPE_GEN_TL1_FFP_STM64,
        OBJ_TYPE_GEN_TL1_FFP_STMN,
        OBJ_TYPE_GEN_TL1_FFP_TGBEP,
        OBJ_TYPE_GEN_TL1_FFP_TGFC,
        OBJ_TYPE_GEN_TL1_FFP_TGLAN,
        OBJ_TYPE_GEN_TL1_FGE,
        OBJ_TYPE_GEN_TL1_FGTM,
        OBJ_TYPE_GEN_TL1_FGTME,
        OBJ_TYPE_GEN_TL1_FGTMM,
        OBJ_TYPE_GEN_TL1_FIBR_EQPT,
        OBJ_TYPE_GEN_TL1_FIBRNE,
        OBJ_TYPE_GEN_TL1_FSM,
        OBJ_TYPE_GEN_TL1_FTPSERVER,
        OBJ_TYPE_GEN_TL1_GBEP,
        OBJ_TYPE_GEN_TL1_GCC0,
        OBJ_TYPE_GEN_TL1_GCC1,
        OBJ_TYPE_GEN_TL1_GCC12,
        OBJ_TYPE_GEN_TL1_GCC2,
        OBJ_TYPE_GEN_TL1_GOPT,
        OBJ_TYPE_GEN_TL1_GOPT_P,
        OBJ_TYPE_GEN_TL1_GOPT_W,
        OBJ_TYPE_GEN_TL1_HDPCT,
        OBJ_TYPE_GEN_TL1_HDTG,
        OBJ_TYPE_GEN_TL1_HDTG2,
        OBJ_TYPE_GEN_TL1_HGE,
        OBJ_TYPE_GEN_TL1_HGTM,
        OBJ_TYPE_GEN_TL1_HGTMM,
        OBJ_TYPE_GEN_TL1_HGTMMS,
        OBJ_TYPE_GEN_TL1_HGTMS,
        OBJ_TYPE_GEN_TL1_IF,
        OBJ_TYPE_GEN_TL1_IPPG,
        OBJ_TYPE_GEN_TL1_LABELSET,
        OBJ_TYPE_GEN_TL1_LAG,
        OBJ_TYPE_GEN_TL1_LAPDL,
        OBJ_TYPE_GEN_TL1_LAPDMS,
        OBJ_TYPE_GEN_TL1_LAPDPF,
        OBJ_TYPE_GEN_TL1_LAPDRS,
        OBJ_TYPE_GEN_TL1_LAPDS,
        OBJ_TYPE_GEN_TL1_LIAME,
        OBJ_TYPE_GEN_TL1_LINKPF,
        OBJ_TYPE_GEN_TL1_LOAME,
        OBJ_TYPE_GEN_TL1_LRAME,
        OBJ_TYPE_GEN_TL1_MFAB,
        OBJ_TYPE_GEN_TL1_MGTETH,
        OBJ_TYPE_GEN_TL1_MPOBO,
        OBJ_TYPE_GEN_TL1_MRTME,
        OBJ_TYPE_GEN_TL1_MS,
        OBJ_TYPE_GEN_TL1_NODE,
        OBJ_TYPE_GEN_TL1_NP,
        OBJ_TYPE_GEN_TL1_NTPPEER,
        OBJ_TYPE_GEN_TL1_OADM,
        OBJ_TYPE_GEN_TL1_OADMF8, 
        OBJ_TYPE_GEN_TL1_OADMRS,
        OBJ_TYPE_GEN_TL1_OC12,
        OBJ_TYPE_GEN_TL1_OC192,
        OBJ_TYPE_GEN_TL1_OC3,
        OBJ_TYPE_GEN_TL1_OC48,
        OBJ_TYPE_GEN_TL1_OC768,
        OBJ_TYPE_GEN_TL1_OCC,
        OBJ_TYPE_GEN_TL1_OCH,
        OBJ_TYPE_GEN_TL1_OCH_CP,
        OBJ_TYPE_GEN_TL1_OCH_DP,
        OBJ_TYPE_GEN_TL1_OCH_L,
        OBJ_TYPE_GEN_TL1_OCH_P,
        OBJ_TYPE_GEN_TL1_ODU0,
        OBJ_TYPE_GEN_TL1_ODU0T_A,
        OBJ_TYPE_GEN_TL1_ODU0T_B,
        OBJ_TYPE_GEN_TL1_ODU1,
        OBJ_TYPE_GEN_TL1_ODU1_C,
        OBJ_TYPE_GEN_TL1_ODU1T_A,
        OBJ_TYPE_GEN_TL1_ODU1T_B,
        OBJ_TYPE_GEN_TL1_ODU2,
        OBJ_TYPE_GEN_TL1_ODU2E,
        OBJ_TYPE_GEN_TL1_ODU2T_A,
        OBJ_TYPE_GEN_TL1_ODU2T_B,
        OBJ_TYPE_GEN_TL1_ODU3,
        OBJ_TYPE_GEN_TL1_ODU4,
        OBJ_TYPE_GEN_TL1_ODU4T_A,
        OBJ_TYPE_GEN_TL1_ODUF,
        OBJ_TYPE_GEN_TL1_ODUFT_A,
        OBJ_TYPE_GEN_TL1_ODUFT_B,
        OBJ_TYPE_GEN_TL1_OFM,
        OBJ_TYPE_GEN_TL1_OLAIR,
        OBJ_TYPE_GEN_TL1_OLALR,
        OBJ_TYPE_GEN_TL1_OMD,
        OBJ_TYPE_GEN_TL1_OMMX,
        OBJ_TYPE_GEN_TL1_OMS,
        OBJ_TYPE_GEN_TL1_OPS,
        OBJ_TYPE_GEN_TL1_OPSC,
        OBJ_TYPE_GEN_TL1_OPSM,
        OBJ_TYPE_GEN_TL1_OPTD,
        OBJ_TYPE_GEN_TL1_OSC,
        OBJ_TYPE_GEN_TL1_OSCX,
        OBJ_TYPE_GEN_TL1_OSIRTR,
        OBJ_TYPE_GEN_TL1_OSM1S,
        OBJ_TYPE_GEN_TL1_OSM20,
        OBJ_TYPE_GEN_TL1_OSM2C,
        OBJ_TYPE_GEN_TL1_OSM2S,
        OBJ_TYPE_GEN_TL1_OSPF,
        OBJ_TYPE_GEN_TL1_OSPFADJ,
        OBJ_TYPE_GEN_TL1_OSPFAREA,
        OBJ_TYPE_GEN_TL1_OSPFRP,
        OBJ_TYPE_GEN_TL1_OSPFRPMAP,
        OBJ_TYPE_GEN_TL1_OTNMD,        
        OBJ_TYPE_GEN_TL1_OTS,
        OBJ_TYPE_GEN_TL1_OTSM,
        OBJ_TYPE_GEN_TL1_OTU1,
        OBJ_TYPE_GEN_TL1_OTU2,
        OBJ_TYPE_GEN_TL1_OTU3,
        OBJ_TYPE_GEN_TL1_OTU4,
        OBJ_TYPE_GEN_TL1_PMPF,
        OBJ_TYPE_GEN_TL1_PPG_ODU0,
        OBJ_TYPE_GEN_TL1_PPG_ODU1,
        OBJ_TYPE_GEN_TL1_PPG_ODU2,
        OBJ_TYPE_GEN_TL1_PPG_ODUF,
        OBJ_TYPE_GEN_TL1_PPG_STS1,
        OBJ_TYPE_GEN_TL1_PPG_STS12C,
        OBJ_TYPE_GEN_TL1_PPG_STS3C,
        OBJ_TYPE_GEN_TL1_PPG_STS48C,
        OBJ_TYPE_GEN_TL1_PPG_STSN,
        OBJ_TYPE_GEN_TL1_PPG_VC3,
        OBJ_TYPE_GEN_TL1_PPG_VC4,
        OBJ_TYPE_GEN_TL1_PPG_VC416C,
        OBJ_TYPE_GEN_TL1_PPG_VC44C,
        OBJ_TYPE_GEN_TL1_PPG_VCN,
        OBJ_TYPE_GEN_TL1_PPPL,
        OBJ_TYPE_GEN_TL1_PPPMS,
        OBJ_TYPE_GEN_TL1_PPPPF,
        OBJ_TYPE_GEN_TL1_PPPRS,
        OBJ_TYPE_GEN_TL1_PPPS,
        OBJ_TYPE_GEN_TL1_PS,
        OBJ_TYPE_GEN_TL1_PSK,
        OBJ_TYPE_GEN_TL1_PSM1S,
        OBJ_TYPE_GEN_TL1_QSFPP,
        OBJ_TYPE_GEN_TL1_RADSERVER,
        OBJ_TYPE_GEN_TL1_RCMM,
        OBJ_TYPE_GEN_TL1_ROLL_STS1,
        OBJ_TYPE_GEN_TL1_ROLL_STS12C,
        OBJ_TYPE_GEN_TL1_ROLL_STS3C,
        OBJ_TYPE_GEN_TL1_ROLL_STS48C,
        OBJ_TYPE_GEN_TL1_ROLL_STSN,
        OBJ_TYPE_GEN_TL1_ROLL_STSn,
        OBJ_TYPE_GEN_TL1_ROLL_VC3,
        OBJ_TYPE_GEN_TL1_ROLL_VC4,
        OBJ_TYPE_GEN_TL1_ROLL_VC416C,
        OBJ_TYPE_GEN_TL1_ROLL_VC44C,
        OBJ_TYPE_GEN_TL1_ROLL_VCN,
        OBJ_TYPE_GEN_TL1_ROUTER,        
        OBJ_TYPE_GEN_TL1_RSVP,
        OBJ_TYPE_GEN_TL1_RSVPADJ,
        OBJ_TYPE_GEN_TL1_SAIM,
        OBJ_TYPE_GEN_TL1_SDM,
        OBJ_TYPE_GEN_TL1_SECU,
        OBJ_TYPE_GEN_TL1_SEIM,
        OBJ_TYPE_GEN_TL1_SERVER,
        OBJ_TYPE_GEN_TL1_SFM,
        OBJ_TYPE_GEN_TL1_SFP,
        OBJ_TYPE_GEN_TL1_SFPP,
        OBJ_TYPE_GEN_TL1_SH,
        OBJ_TYPE_GEN_TL1_SLOT,
        OBJ_TYPE_GEN_TL1_SLPF,
        OBJ_TYPE_GEN_TL1_SLPOLICY,
        OBJ_TYPE_GEN_TL1_SMTMP,
        OBJ_TYPE_GEN_TL1_SMTMSD,
        OBJ_TYPE_GEN_TL1_SMTMU,
        OBJ_TYPE_GEN_TL1_SNMP,
        OBJ_TYPE_GEN_TL1_SPD,
        OBJ_TYPE_GEN_TL1_SPFAB,
        OBJ_TYPE_GEN_TL1_SPM,
        OBJ_TYPE_GEN_TL1_SPMN,
        OBJ_TYPE_GEN_TL1_SSMD,
        OBJ_TYPE_GEN_TL1_SSMX,
        OBJ_TYPE_GEN_TL1_STM1,
        OBJ_TYPE_GEN_TL1_STM16,
        OBJ_TYPE_GEN_TL1_STM16T,
        OBJ_TYPE_GEN_TL1_STM1T,
        OBJ_TYPE_GEN_TL1_STM256,
        OBJ_TYPE_GEN_TL1_STM4,
        OBJ_TYPE_GEN_TL1_STM4T,
        OBJ_TYPE_GEN_TL1_STM64,
        OBJ_TYPE_GEN_TL1_STPM,
        OBJ_TYPE_GEN_TL1_STS1,
        OBJ_TYPE_GEN_TL1_STS12C,
        OBJ_TYPE_GEN_TL1_STS12T,
        OBJ_TYPE_GEN_TL1_STS192C,
        OBJ_TYPE_GEN_TL1_STS1CNV,
        OBJ_TYPE_GEN_TL1_STS3C,
        OBJ_TYPE_GEN_TL1_STS3CNV,
        OBJ_TYPE_GEN_TL1_STS3T,
        OBJ_TYPE_GEN_TL1_STS48C,
        OBJ_TYPE_GEN_TL1_STS48T,
        OBJ_TYPE_GEN_TL1_SW,
        OBJ_TYPE_GEN_TL1_SWITCHDOMAIN,
        OBJ_TYPE_GEN_TL1_SYNC,
        OBJ_TYPE_GEN_TL1_SYNCETH,
        OBJ_TYPE_GEN_TL1_T1,
        OBJ_TYPE_GEN_TL1_TAP,
        OBJ_TYPE_GEN_TL1_TARP,
        OBJ_TYPE_GEN_TL1_TCPIP,
        OBJ_TYPE_GEN_TL1_TGBEP,
        OBJ_TYPE_GEN_TL1_TGFC,
        OBJ_TYPE_GEN_TL1_TGIMP,
        OBJ_TYPE_GEN_TL1_TGLAN,
        OBJ_TYPE_GEN_TL1_TGTME,
        OBJ_TYPE_GEN_TL1_TIMP,
        OBJ_TYPE_GEN_TL1_TL,
        OBJ_TYPE_GEN_TL1_TSL,
        OBJ_TYPE_GEN_TL1_TTPSTS1,
        OBJ_TYPE_GEN_TL1_TTPSTS12C,
        OBJ_TYPE_GEN_TL1_TTPSTS3C,
        OBJ_TYPE_GEN_TL1_TTPVC3,
        OBJ_TYPE_GEN_TL1_TTPVC4,
        OBJ_TYPE_GEN_TL1_TTPVC44C,
        OBJ_TYPE_GEN_TL1_UFAB,
        OBJ_TYPE_GEN_TL1_VC3,
        OBJ_TYPE_GEN_TL1_VC3NV,
        OBJ_TYPE_GEN_TL1_VC4,
        OBJ_TYPE_GEN_TL1_VC416C,
        OBJ_TYPE_GEN_TL1_VC44C,
        OBJ_TYPE_GEN_TL1_VC464C,
        OBJ_TYPE_GEN_TL1_VC4NV,
        OBJ_TYPE_GEN_TL1_VCG,
        OBJ_TYPE_GEN_TL1_XFP
    };    
    
    /**
     * Lazily built set of known type names, held as a map whose key and value are the same string;
     * it stays empty until the first isTl1Gen call fills it from mGenTl1Objs.
     */
    public static TreeMap<String, String> mTl1GenMap = new TreeMap<String, String>();
    /**
     * Reports whether a type name is one of the generic TL1 types by exact, case-sensitive match:
     * "OC48" gives true, but "oc48" gives false.
     */
    public static boolean isTl1Gen(String type)
    {
        // The emptiness check and the fill run under the map's lock, so two first callers cannot
        // interleave their puts; a repeated put of the same key only overwrites an identical
        // value.
        synchronized(mTl1GenMap)
        {
            if (mTl1GenMap.size() == 0)
            {
                for (int i = 0; i < mGenTl1Objs.length; i++)
                {
                    mTl1GenMap.put(mGenTl1Objs[i], mGenTl1Objs[i]);
                }
            }
        }
        // The lookup runs after the lock is released. A null type reaches TreeMap.get, which
        // throws NullPointerException under natural ordering instead of returning false.
        if (mTl1GenMap.get(type) != null)
        {
            return true;
        }
        return false;
    } ///////////// END-OF-isTl1Gen

    /**
     * Category names that getAid compares with mOType.getCategory() to choose how the AID is
     * assembled; the comparison is exact String.equals, so the stored category text must match
     * these spellings and their case.
     */
    public static final String TL1_CATEGORY_NODE = "Node";
    public static final String TL1_CATEGORY_SHELF = "shelf";
    public static final String TL1_CATEGORY_CARD = "card";
    public static final String TL1_CATEGORY_PORT = "port";
    public static final String TL1_CATEGORY_LOGICAL = "logical";
    public static final String TL1_CATEGORY_PORT_CARD = "port_card";
    public static final String TL1_CATEGORY_NO_ID = "no_id";
    public static final String TL1_CATEGORY_LOGICAL_PORT_BASE_99 = "logical_port_base_99";
    
    
    /**
     * Logical id appended as the last dash-separated part of AIDs in the logical categories; only
     * the setLogicalId action sets it.
     */
    String mLogicalId = null;
    /**
     * User id returned as the entire AID for User objects in the logical category; only the
     * setUserId action sets it, and until then getAid fails with a missing-uid message.
     */
    String mUserId = null;
    
    /**
     * Builds the TL1 access identifier and returns it, or returns null after pushing a message to
     * index 0 of err. An object with exactly two parents gets both parents' AIDs joined by a
     * comma. Otherwise the type's category decides which ancestors' getAddress values are joined
     * with dashes after the type name. Recursive calls share the same err vector, so the innermost
     * message is added first and outer messages wrap or follow it.
     */
    public String getAid(Vector<String> err)
    {
        // Node objects have no AID; returning the empty string lets action still fill the AID slot
        // and send the command.
        if (isNode()) return "";
        
        // Two parents mean an entity that spans two others. For example, parents with AIDs
        // OC48-1-3-2 and OC48-1-4-2 give OC48-1-3-2,OC48-1-4-2, and this object's own type and
        // category are never consulted.
        if (mParents.size() == 2)
        {
            BaseObject firstParent = mParents.firstElement();
            if (!(firstParent instanceof Tl1Gen))
            {
                err.add(0, "first parent " + firstParent.getID() + " of " + getID() + " is not Tl1Gen");
                return null;
            }
            // Each parent's AID is computed in full by recursion, so a parent can itself be a
            // port, card or two-parent object.
            String aid1 = ((Tl1Gen)firstParent).getAid(err);
            if (aid1 == null)
            {
                // err.remove(0) takes out the message the failed recursive call just inserted and
                // embeds it in this one, so the cause becomes part of one combined message instead
                // of a separate entry.
                err.add(0, "first parent " + firstParent.getID() + " of " + getID() + 
                        " does not have aid: " + err.remove(0));
                return null;
            }
            
            BaseObject secondParent = mParents.elementAt(1);
            if (!(secondParent instanceof Tl1Gen))
            {
                err.add(0, "second parent " + secondParent.getID() + " of " + getID() + " is not Tl1Gen");
                return null;
            }
            String aid2 = ((Tl1Gen)secondParent).getAid(err);
            if (aid2 == null)
            {
                err.add(0, "second parent " + secondParent.getID() + " of " + getID() + 
                        " does not have aid: " + err.remove(0));
                return null;
            }
            
            // The comma joins the two AIDs without any spacing, in parent order: the first parent
            // comes first.
            return aid1 + "," + aid2;
        }
        
        // The category and the type name both come from mOType, so an object whose type was not
        // found in the database cannot produce an AID.
        if (mOType == null)
        {
            err.add(0, "no object type for " + getID());
            return null;
        }
        
        String cat = mOType.getCategory();
        if (cat == null)
        {
            err.add(0, "no Tl1 category for " + getID());
            return null;
        }
        
        // The type's name is the first dash-separated part of every category-based AID, and later
        // strip steps in the logical categories depend on that.
        String aid = mOType.getName();
        if (cat.equals(TL1_CATEGORY_PORT))
        {
            // Parent and grand parent must both be Tl1Gen objects
            BaseObject p = mParents.firstElement();
            // Both parent and grandparent are needed because a port AID carries three levels of
            // addresses.
            if ((p == null) || (!(p instanceof Tl1Gen)))
            {
                err.add(0, p == null ? "port object " + getID() + " does not have parent" :
                                        getID() + "'s parent " + p.getID() + " is not Tl1Gen" );
                return null;
            }
            
            BaseObject pp = p.getParents().firstElement();
            if ((pp == null) || (!(pp instanceof Tl1Gen)))
            {
                err.add(0, pp == null ? "port object " + getID() + " does not have grand parent" :
                                        getID() + "'s grand parent " + pp.getID() + " is not Tl1Gen" );
                return null;
            }
            
            // A port AID is name-grandparent-parent-self. For example, type OC48 with grandparent
            // address 1, parent address 3 and own address 2 gives OC48-1-3-2.
            return aid + "-" + pp.getAddress() + "-" + p.getAddress() + "-" + getAddress();
        }
        else if (cat.equals(TL1_CATEGORY_CARD))
        {
            // Parent is either a Shelf object or a Tl1Gen object
            BaseObject p = mParents.firstElement();
            // Shelf is accepted alongside Tl1Gen because only the parent's address is read here,
            // not its AID.
            if ((p == null) || (!((p instanceof Tl1Gen) || (p instanceof Shelf))))
            {
                err.add(0, p == null ? "card object " + getID() + " does not have parent" :
                                        getID() + "'s parent " + p.getID() + " is not Tl1Gen" );
                return null;
            }
            
            // A card AID has one level fewer than a port: parent address 1 and own address 5 give
            // name-1-5.
            return aid + "-" + p.getAddress() + "-" + getAddress();
        }
        else if (cat.equals(TL1_CATEGORY_PORT_CARD))
        {
            // Parent is a Tl1Gen object; grand parent is either the Node or another Tl1Gen object
            BaseObject p = mParents.firstElement();
            if ((p == null) || (!(p instanceof Tl1Gen)))
            {
                err.add(0, p == null ? "port object " + getID() + " does not have parent" :
                                        getID() + "'s parent " + p.getID() + " is not Tl1Gen" );
                return null;
            }
            
            // Unlike the port case, the grandparent may also be the Node itself, which shortens
            // the AID to two addresses.
            BaseObject pp = p.getParents().firstElement();
            if (pp == null)
            {
                err.add(0, pp == null ? "port object " + getID() + " does not have grand parent" :
                                        getID() + "'s grand parent " + pp.getID() + " is not Tl1Gen" );
                return null;
            }
            else if (pp instanceof Node)
            {
                // The grandparent is the Node, so its address is left out and the result is
                // name-parent-self.
                return aid + "-" + p.getAddress() + "-" + getAddress();
            }
            else if (pp instanceof Tl1Gen)
            {
                // The grandparent is another Tl1Gen, so it adds a third address exactly as in the
                // port category.
                return aid + "-" + pp.getAddress() + "-" + p.getAddress() + "-" + getAddress();
            }
            else
            {
                // Any grandparent that is neither Node nor Tl1Gen, Shelf included, is refused for
                // this category.
                err.add(0, "port_card object " + getID() + 
                        " does not have the right grand parent " + pp.getID());
                return null;
            }
        }
        else if (cat.equals(TL1_CATEGORY_SHELF))
        {
            // A shelf AID uses only the object's own address, such as name-1; no parent is
            // consulted.
            return aid + "-" + getAddress();
        }
        else if (cat.equals(TL1_CATEGORY_NO_ID))
        {
            // Entities without an instance number are addressed by the type name alone.
            return aid;
        }
        else if (cat.equals(TL1_CATEGORY_LOGICAL))
        {
            // In this category, User objects ignore their parents and the type name, and are
            // addressed only by the stored user id.
            if (getType().equals(OBJ_TYPE_GEN_TL1_USER))
            {
                if (mUserId == null)
                {
                    err.add(0, "Missing uid for object " + getID());
                    return null;
                }
                return mUserId;
            }
            
            // All other logical objects take their address from the parent's AID rather than from
            // getAddress.
            BaseObject p = getParents().firstElement();
            if (p == null)
            {
                err.add(0, "logical object " + getID() + " does not have parent");
                return null;
            }
            
            if ((p instanceof Node))
            {
                // Directly under the Node there is no parent AID to borrow, so the AID is just the
                // name and the logical id.
                return aid + "-" + mLogicalId;
            }
            
            // Shelf and other non-Tl1Gen parents are refused here because a parent AID is
            // required.
            if (!(p instanceof Tl1Gen))
            {
                err.add(0, "logical object " + getID() + "'s parent " + p.getID() + " is not Tl1Gen object");
                return null;
            }
            
            // The parent's full AID is computed by recursion, and its leading type name is
            // stripped below so that only the address part is reused. On failure the parent's
            // message stays in err, and err.firstElement(), evaluated before the insert, copies it
            // into this message as well.
            String pid = ((Tl1Gen)p).getAid(err);
            if (pid == null)
            {
                err.add(0, "logical object " + getID() + "'s parent " + p.getID() + 
                        " does not have valid aid- " + err.firstElement());
                return null;
            }
            
            // The parent's type string decides where the type name ends inside the parent AID.
            String t = ((Tl1Gen)p).getType();
            if (t == null)
            {
                err.add(0, "logical object " + getID() + "'s parent " + p.getID() + " has null type");
                return null;
            }
            
            // When the parent type itself contains '-', skip past it to find the address separator
            int dashIdx = -1;
            // For a parent type without a dash, the first dash in its AID ends the type name:
            // parent AID OC48-1-3-2 gives index 4 and leaves address 1-3-2.
            if (t.indexOf('-') < 0)
            {
                dashIdx = pid.indexOf('-');
            }
            else
            {
                // For a dashed type such as FFP-OC48, the search begins at the type-name length,
                // 8, which is where the separator sits in FFP-OC48-1-3-2, so the result is again
                // 1-3-2. This relies on the parent AID starting with text as long as the parent's
                // type string.
                dashIdx = pid.indexOf('-', t.length());
            }
            
            // A parent AID with no dash after the type name, such as a no_id AID, has no address
            // to reuse, so the object is refused.
            if (dashIdx < 0)
            {
                err.add(0, "logical object " + getID() + "'s parent " + p.getID() + 
                        "'s aid does not have '-' " + pid);
                return null;
            }
            
            // For example, a logical type named OSPF under a parent with AID OC48-1-3-2 becomes
            // OSPF-1-3-2 at this point.
            aid = aid + "-" + pid.substring(dashIdx + 1).trim();
            
            // A logical id that is null, blank, or the two-character text of a pair of quote marks
            // counts as absent, and the AID then has no trailing part. Otherwise logical id 7
            // gives OSPF-1-3-2-7.
            if ((mLogicalId == null) || (mLogicalId.trim().equals("")) || (mLogicalId.equals("\"\"")))
            {
                return aid;
            }
            
            return aid + "-" + mLogicalId;
        }
        else if (cat.equals(TL1_CATEGORY_LOGICAL_PORT_BASE_99))
        {
            // Parent handling matches the logical category, but there is no User case here and no
            // check for an empty logical id, which is always appended.
            BaseObject p = getParents().firstElement();
            if (p == null)
            {
                err.add(0, "logical object " + getID() + " does not have parent");
                return null;
            }
            
            // Under the Node, the AID is the name and the logical id, without the 99 part used
            // below.
            if ((p instanceof Node))
            {
                return aid + "-" + mLogicalId;
            }
            
            if (!(p instanceof Tl1Gen))
            {
                err.add(0, "logical object " + getID() + "'s parent " + p.getID() + " is not Tl1Gen object");
                return null;
            }
            
            // The parent AID is reused exactly as in the logical category, with the same error
            // wrapping.
            String pid = ((Tl1Gen)p).getAid(err);
            if (pid == null)
            {
                err.add(0, "logical object " + getID() + "'s parent " + p.getID() + 
                        " does not have valid aid- " + err.firstElement());
                return null;
            }
            
            // Only the first dash in the parent AID is used here, with no allowance for dashed
            // parent types. For example, parent OC48-1-3-2 and logical id 4 give name-1-3-2-99-4,
            // with the literal 99 inserted between the address and the logical id.
            int dashIdx = pid.indexOf('-');
            if (dashIdx < 0)
            {
                err.add(0, "logical object " + getID() + "'s parent " + p.getID() + 
                        "'s aid does not have '-' " + pid);
                return null;
            }
            
            return aid + "-" + pid.substring(dashIdx + 1).trim() + "-99-" + mLogicalId;
        }
        // Reached when the category text matches none of the branches above, including a category
        // spelled with different case.
        err.add(0, "category " + cat + " not supported for " + getID());
        return null;
    } ///////////// END-OF-getAid
    
    /**
     * The target identifier comes from the Node that getAncester returns. On failure this returns
     * null and puts a message at index 0 of err, which action ignores by sending an empty TID.
     */
    public String getTid(Vector<String> err)
    {
        BaseObject p = getAncester();
        if ((p == null) || (!(p instanceof Node)))
        {
            err.add(0, p == null ? "object " + getID() + " does not have ancester" :
                    getID() + "'s ancester " + p.getID() + " is not Node Object" );
            return null;
        }
        
        // The TID is read from the Node each time, so a change to the Node's TID affects later
        // commands without any update here.
        String tid = ((Node)p).getTID();
        if (tid == null)
        {
            err.add(0, "Object " + getID() + "'s ancester " + p.getID() + " does not have tid");
            return null;
        }
        
        return tid;
    } ///////////// END-OF-getTid
    
    /**
     * Always empty. This fills slot 4, which the TL1 command layout uses as the general block
     * after the correlation-tag field; action always emits this slot, even when it is empty.
     */
    public String getTl1CmdField4(String action, String[] params, Vector<String> err)
    {
        return "";
    }
    
    /**
     * Builds the positional parameter block. Values of the action's configured F5 attributes are
     * placed by each attribute's position number, and positions with no value become empty fields.
     * Values of attributes marked as object names are replaced by the AID of the named object.
     * Returns "" when nothing has a value, and null with a message in err on an unknown action, a
     * missing or non-Tl1Gen referenced object, a position below 1, or two values at one position.
     */
    public String getTl1CmdField5(String action, String[] params, Vector<String> err)
    {
        if (mOType == null)
        {
            err.add(0, "missing Object Type for " + getID());
            return null;
        }
        ObjectAction objAction = mOType.getAction(action);
        if (objAction == null)
        {
            err.add(0, "Tl1gen.getTl1CmdField5: unknonwn action " + action);
            return null;
        }
        
        // A null attribute list means the action has no positional block.
        String[] attrs = objAction.getTl1F5Attributes();
        if (attrs == null) return "";
        
        String ret = null;
        // The TreeMap keeps positions in ascending order whatever order the attributes are listed
        // in.
        TreeMap<Integer, String> map = new TreeMap<Integer, String>();
        for (int i = 0; i < attrs.length; i++)
        {
            String str = getAttributeValue(attrs[i], params);
            // Empty values are dropped entirely, so their position never enters the map and
            // appears later only as a gap.
            if (!isEmpty(str))
            {
                ObjectAttribute a = mOType.getAction(action).getAttribute(attrs[i]);
                if (a.isObjectName())
                {
                    BaseObject o = getObject(str);
                    if ((o == null) || (!(o instanceof Tl1Gen)))
                    {
                        err.add(0, "Tl1Gen.getTl1CmdField5: on action " + action + ", object " + str +
                                " either does not exist or not a Tl1Gen for attribute " + attrs[i]);
                        return null;
                    }
                    
                    // Resolving an object-name value through getAid lets one command refer to
                    // another entity by its AID; any failure message from that call is already in
                    // err.
                    str = ((Tl1Gen)o).getAid(err);
                    if (str == null) return null;
                }
                
                // Positions are 1-based; 0 and negative values are refused because the comma
                // padding below counts from 1.
                int pos = a.getPosition();
                if (pos <=0)
                {
                    err.add(0, "Tl1Gen.getTl1CmdField5: on action " + action + ", position is not positive integer (" +
                            pos + ") for attribute " + attrs[i]);
                    return null;
                }
                
                // A duplicate is detected only when both attributes have non-empty values, since
                // an empty one never reaches the map.
                if (map.get(pos) != null)
                {
                    err.add(0, "Tl1Gen.getTl1CmdField5: on action " + action + ", position (" +
                            pos + ") has more than one attribute " + attrs[i]);
                    return null;
                }
                
                map.put(pos, str);
            }
        }

        // With no values at all, the whole slot stays empty, so action can drop it when nothing
        // follows.
        if (map.size() == 0) return "";
        
        // Emit values in position order, padding skipped positions with empty fields
        Integer[] keys = map.keySet().toArray(new Integer[map.size()]);
        // Before the value at position p, exactly p-1 commas have been written, with pos one more
        // than the commas so far. Trace for positions 1=a and 3=c: a, then two commas as pos moves
        // from 1 to 3, then c, giving a,,c. A lone value at position 2 gives ,b.
        int pos = 1;
        for (int i = 0; i < keys.length; i++)
        {
            while (pos < keys[i])
            {
                if (ret == null)
                {
                    ret = ",";                    
                }
                else
                {
                    ret = ret + ",";
                }
                pos++;
            }
            
            // The first value starts the string unless padding commas have already started it.
            if (ret == null)
            {
                ret = map.get(keys[i]);
            }
            else
            {
                ret = ret + map.get(keys[i]);
            }
        }
        
        if (ret == null) return "";
        
        return ret;
    } /////////////// END-OF-getTl1CmdField5
    
    /**
     * Variant of the positional block that orders values by the attribute list instead of by
     * position numbers. Each attribute takes one comma-separated slot, empty ones included, and
     * trailing empty slots are then removed and the remaining fields trimmed. Error handling and
     * object-name resolution match getTl1CmdField5.
     */
    public String getTl1CmdField5_old(String action, String[] params, Vector<String> err)
    {
        if (mOType == null)
        {
            err.add(0, "missing Object Type for " + getID());
            return null;
        }
        ObjectAction objAction = mOType.getAction(action);
        if (objAction == null)
        {
            err.add(0, "Tl1gen.getTl1CmdField5: unknonwn action " + action);
            return null;
        }
        
        String[] attrs = objAction.getTl1F5Attributes();
        if (attrs == null) return "";
        
        String ret = null;
        for (int i = 0; i < attrs.length; i++)
        {
            String str = getAttributeValue(attrs[i], params);
            if (!isEmpty(str))
            {
                ObjectAttribute a = mOType.getAction(action).getAttribute(attrs[i]);
                if (a.isObjectName())
                {
                    BaseObject o = getObject(str);
                    if ((o == null) || (!(o instanceof Tl1Gen)))
                    {
                        err.add(0, "Tl1Gen.getTl1CmdField5: on action " + action + ", object " + str +
                                " either does not exist or not a Tl1Gen for attribute " + attrs[i]);
                        return null;
                    }
                    
                    str = ((Tl1Gen)o).getAid(err);
                    if (str == null) return null;
                }
            }
            // Empty values still take a slot. The first one starts ret as the empty string and
            // later ones add a bare comma, so the values a, empty, b give a,,b, and the values
            // empty, x give ,x.
            if (isEmpty(str))
            {
                if (ret == null)
                    ret = "";
                else
                    ret = ret + ",";
                continue;
            }
            
            if (ret == null)
            {
                ret = str;
            }
            else
            {
                ret = ret + "," + str;
            }
        }

        if (ret == null) return "";
        // Drop trailing empty fields and trim the remaining ones
        while (true)
        {
            // The loop body runs at most once, leaving only by break or return. A single field
            // with no comma is returned untrimmed.
            if (ret.indexOf(',') < 0) break;
        
            // String.split drops trailing empty strings, and the scan below also skips trailing
            // fields that isEmpty accepts, so a,, becomes a and an all-empty list returns "".
            String[] parts = ret.split(",");
            int n;
            for (n = parts.length-1; n >= 0; n--)
            {
                if (!isEmpty(parts[n])) break;
            }
            
            if (n < 0) return "";
            
            // Inner empty fields are kept as empty slots, so the positions of later values do not
            // shift.
            ret = isEmpty(parts[0]) ? "" : parts[0].trim();
            for (int i = 1; i <= n; i++)
            {
                ret = ret + "," + (isEmpty(parts[i]) ? "" : parts[i].trim());
            }
            break;
        }
        
        return ret;
    } /////////////// END-OF-getTl1CmdField5_old
    
    /**
     * Builds the name-defined block as NAME=value pairs in the order of the action's F6 attribute
     * list, skipping empty values: attributes A and B with values 1 and 2 give A=1,B=2.
     * Object-name values are replaced by the referenced object's AID, and an empty result is
     * returned as "".
     */
    public String getTl1CmdField6(String action, String[] params, Vector<String> err)
    {
        if (mOType == null)
        {
            err.add(0, "missing Object Type for " + getID());
            return null;
        }
        String[] attrs = mOType.getAction(action).getTl1F6Attributes();
        if (attrs == null) return "";
        
        String ret = null;
        for (int i = 0; i < attrs.length; i++)
        {
            String str = getAttributeValue(attrs[i], params);

            if (!isEmpty(str))
            {
                ObjectAttribute a = mOType.getAction(action).getAttribute(attrs[i]);
                // The same object-name resolution as the positional block, so a keyword value can
                // carry another entity's AID.
                if (a.isObjectName())
                {
                    BaseObject o = getObject(str);
                    if ((o == null) || (!(o instanceof Tl1Gen)))
                    {
                        err.add(0, "Tl1Gen.getTl1CmdField6: on action " + action + ", object " + str +
                                " either does not exist or not a Tl1Gen for attribute " + attrs[i]);
                        return null;
                    }
                    
                    str = ((Tl1Gen)o).getAid(err);
                    if (str == null) return null;
                }
            }

            if (!isEmpty(str))
            {
                if (ret == null)
                {
                    // The attribute name is written verbatim as the keyword, so its spelling and
                    // case in the type definition appear unchanged in the command.
                    ret = attrs[i] + "=" + str;
                }
                else
                {
                    ret = ret + "," + attrs[i] + "=" + str;
                }
            }
        }
        
        if (ret == null) return "";
        
        return ret;
    } /////////////// END-OF-getTl1CmdField6
    
    /**
     * Produces the same output as getTl1CmdField6: NAME=value pairs for the non-empty F6
     * attributes in list order, with object names resolved to AIDs.
     */
    public String getTl1CmdField6_old(String action, String[] params, Vector<String> err)
    {
        if (mOType == null)
        {
            err.add(0, "missing Object Type for " + getID());
            return null;
        }
        String[] attrs = mOType.getAction(action).getTl1F6Attributes();
        if (attrs == null) return "";
        
        String ret = null;
        for (int i = 0; i < attrs.length; i++)
        {
            String str = getAttributeValue(attrs[i], params);

            if (!isEmpty(str))
            {
                ObjectAttribute a = mOType.getAction(action).getAttribute(attrs[i]);
                if (a.isObjectName())
                {
                    BaseObject o = getObject(str);
                    if ((o == null) || (!(o instanceof Tl1Gen)))
                    {
                        err.add(0, "Tl1Gen.getTl1CmdField6: on action " + action + ", object " + str +
                                " either does not exist or not a Tl1Gen for attribute " + attrs[i]);
                        return null;
                    }
                    
                    str = ((Tl1Gen)o).getAid(err);
                    if (str == null) return null;
                }
            }

            if (!isEmpty(str))
            {
                if (ret == null)
                {
                    ret = attrs[i] + "=" + str;
                }
                else
                {
                    ret = ret + "," + attrs[i] + "=" + str;
                }
            }
        }
        
        if (ret == null) return "";
        
        return ret;
    } /////////////// END-OF-getTl1CmdField6_old
    
    /**
     * Builds the state block from two fixed parameter names, primary state first and then
     * secondary state after a comma. A missing primary with a present secondary still gives a
     * leading comma, as in ,X, so the secondary keeps its second place; both empty give "". This
     * never returns null.
     */
    public String getTl1CmdField7(String action, String[] params, Vector<String> err)
    {
        String ret = "";
        String str = getAttributeValue("editablePrimaryState", params, false);
        if (!isEmpty(str)) ret = str;
        
        str = getAttributeValue("secondaryState", params, false);
        if (!isEmpty(str))
        {
            ret = ret + "," + str;
        }
        
        return ret;
    } ///////////// END-OF-getTl1CmdField7
    
    
    /**
     * Delegates to Node.isNode on the raw type string, so node detection works even when mOType is
     * missing.
     */
    public boolean isNode()
    {
        return Node.isNode(mType);
    } ///////////////// END-OF-isNode
    
    /**
     * Action names handled locally by action, which stores a value and sends nothing to the
     * device.
     */
    public static final String ACTION_SET_LOGICAL_ID = "setLogicalId";
    public static final String ACTION_SET_USER_ID = "setUserId";
    /**
     * Turns an action name into a TL1 command and sends it through tc, or handles one of the two
     * local setters. The command is the verb followed by colon-separated slots 1 to 7 and a
     * semicolon, with trailing empty slots dropped. Retrieval verbs return the response text, and
     * other verbs return whatever tc.doCmds reports. A failure while building a slot returns the
     * message at index 0 of err.
     */
    @Override
    public String action(MplsTpCli tc, String act, String[] params)
    {
        String action = act;
        if (mOType == null)
        {
            // Every command path needs mOType for the AID and the parameter blocks, and even the
            // local setters are refused without it.
            return "Tl1 object type '" + mType + "' is missing from database"; 
        }
        
        // Stores the logical id for later AID construction, checking only that it is non-empty;
        // nothing is sent.
        if (action.equals(ACTION_SET_LOGICAL_ID))
        {
            String str = getAttributeValue("logicalId", params);
            if (isEmpty(str)) return "missing logicalId";
            mLogicalId = str;
            return "OK";
        }
        
        // Stores the user id that User objects use as their whole AID; nothing is sent.
        if (action.equals(ACTION_SET_USER_ID))
        {
            String str = getAttributeValue("userId", params);
            if (isEmpty(str)) return "missing userId";
            mUserId = str;
            return "OK";
        }
        
        // A placeholder suffix lets one action name serve many types: ED-Tl1AccessType on an
        // object whose type name is OC48 becomes ED-OC48. The rewritten name is also the key the
        // field builders use to find the action in mOType.
        if (action.endsWith("-Tl1AccessType"))
        {
            int suffixIdx = action.lastIndexOf("-Tl1AccessType");
            action = action.substring(0, suffixIdx) + "-" + mOType.getName();
        }
        // Slots are: 0 verb, 1 TID, 2 AID, 3 left empty, which the TL1 layout uses for the
        // correlation tag, 4 general block, 5 positional block, 6 name=value block and 7 state
        // block.
        String[] fields = new String[8];
        fields[0] = action;
        Vector<String> err = new Vector<String>();
        // The AID is built before anything else, and an object without a valid AID never reaches
        // the device.
        String aid = getAid(err);
        if (aid == null) return err.firstElement();
        
        String tid = getTid(err);
        // A missing TID is not fatal: the command is sent with an empty TID, and getTid's message
        // stays unused in err.
        if (tid == null) tid = "";
        fields[1] = tid;
        fields[2] = aid;
        fields[3] = "";
        
        fields[4] = getTl1CmdField4(action, params, err);
        if (fields[4] == null) return err.firstElement();
        
        fields[5] = getTl1CmdField5(action, params, err);
        if (fields[5] == null) return err.firstElement();
        
        fields[6] = getTl1CmdField6(action, params, err);
        if (fields[6] == null) return err.firstElement();
        
        fields[7] = getTl1CmdField7(action, params, err);
        if (fields[7] == null) return err.firstElement();
        
        // Finds the last non-empty slot so that trailing empty slots are left out.
        int n;
        for (n = 7; n >= 0; n--) 
        {
            if (!fields[n].equals("")) break;
        }
        
        String cmd = fields[0];
        // Slots up to 4 are always emitted, so the shortest command is VERB:TID:AID::; while a
        // command whose last content is in slot 6 looks like ED-OC48:NE1:OC48-1-3-2::::A=1; with
        // empty slots 3 to 5 kept as bare colons.
        if (n < 4) n = 4;
        for (int i = 1; i <= n; i++)
        {
            cmd = cmd + ":" + fields[i];
        }
        cmd = cmd + ";";
        
        // Any verb starting with rtrv in any case, such as RTRV-OC48, is treated as a retrieval
        // whose response must be returned.
        if (action.toLowerCase().startsWith("rtrv"))
        {
        // The command is RTRV, perform the command and return the response to the caller
            Vector<String> buf = new Vector<String>();
            // Response lines are collected into buf, and a status that does not start with OK is
            // returned unchanged without reading buf.
            String ret = tc.sendComeandAndReceive(cmd+"\n", buf);
            if (!ret.startsWith("OK")) return ret;
            
            String str = null;
            // The lines are joined with newlines so the whole response travels in one string after
            // the resp<=> marker, which makeResp combines with the status.
            for (int i = 0; i < buf.size(); i++)
            {
                if (str == null)
                    str = buf.elementAt(i);
                else
                    str = str + "\n" + buf.elementAt(i);
            }
            
            return makeResp("OK: resp<=>"+str, ret);
        }
        else
        {
            // Non-retrieval verbs go through doCmds, and its status is returned as is.
            return tc.doCmds(cmd+"\n");
        }
    } ////////////////// END-OF-action

    /**
     * Reverses only ENT- commands; other verbs report OK with nothing sent. The reversal is two
     * commands, an ED with forced mode and out-of-service state and then a DLT on the same AID,
     * and the delete is sent only if the edit returned OK.
     */
    @Override
    public String unDoAction(MplsTpCli tc, String act, String[] params)
    {
        if (!act.startsWith("ENT-"))
        {
            return "OK";
        }
        
        String action = act;
        // The suffix is rewritten here as well so the type name, not the placeholder, follows ED
        // and DLT; action then finds no suffix and leaves the name alone.
        if (action.endsWith("-Tl1AccessType"))
        {
            int suffixIdx = action.lastIndexOf("-Tl1AccessType");
            action = action.substring(0, suffixIdx) + "-" + mOType.getName();
        }
        
        // Because act starts with ENT-, this index is always 3, and substring(dashIdx) keeps the
        // leading dash: ENT-OC48 yields -OC48, then ED-OC48 and DLT-OC48.
        int dashIdx = action.indexOf('-');
        
        // Undo an ENT by forcing the entity out of service, then deleting it
        String newAction = "ED" + action.substring(dashIdx);
        // editablePrimaryState is the parameter getTl1CmdField7 reads for the primary state, so
        // OOS lands in the state slot. CMDMDE=FRCD appears in the command only if the ED action's
        // attribute lists include that name.
        String ret = action(tc, newAction, addParams(params, new String[] { "CMDMDE=FRCD", "editablePrimaryState=OOS" }));
        if (!ret.startsWith("OK")) return ret;
        
        newAction = "DLT" + action.substring(dashIdx);
        
        // The delete uses the caller's original parameters, without the forced-mode additions.
        return action(tc, newAction, params);
    } /////////////// END-OF-undo
    
    /**
     * No backout step is done for these objects; success is reported without sending anything.
     */
    @Override
    public String backout(MplsTpCli tc, String action, String[] params)
    {
        return "OK";
    } /////////////// END-OF-BACKOUT

}
