package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.forms.Form;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ObjectEncoder;
import com.dravomex.dynamicpdf.io.OutlineResource;
import com.dravomex.dynamicpdf.merger.FormFlatteningOptions;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.MergedNameTree;
import com.dravomex.dynamicpdf.merger.OutputIntentArray;
import com.dravomex.dynamicpdf.merger.TextObject;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureField2;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Document object represents a PDF document.
 */
public class Document {

    private static String[] encodedStrings = {
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")),
        decodeString(toDecodeChars(""))
    };

    protected static byte[] text_Metadata = {77, 101, 116, 97, 100, 97, 116, 97};
    static byte[] openActionKey = {79, 112, 101, 110, 65, 99, 116, 105, 111, 110};

    private static PdfVersion defaultPdfVersion = PdfVersion.v1_4;
    private static PdfFormat defaultPdfFormat = PdfFormat.SINGLEPASS;
    private static byte[] authorKey = {65, 117, 116, 104, 111, 114};
    private static byte[] creatorKey = {67, 114, 101, 97, 116, 111, 114};
    private static byte[] keywordsKey = {75, 101, 121, 119, 111, 114, 100, 115};
    private static byte[] subjectKey = {83, 117, 98, 106, 101, 99, 116};
    private static byte[] titleKey = {84, 105, 116, 108, 101};
    private static byte[] producerKey = {80, 114, 111, 100, 117, 99, 101, 114};
    private static byte[] creationDateKey = {67, 114, 101, 97, 116, 105, 111, 110, 68, 97, 116, 101};
    private static byte[] pageLayoutKey = {80, 97, 103, 101, 76, 97, 121, 111, 117, 116};
    private static byte[] singlePageLayoutValue = {83, 105, 110, 103, 108, 101, 80, 97, 103, 101};
    private static byte[] oneColumnLayoutValue = {79, 110, 101, 67, 111, 108, 117, 109, 110};
    private static byte[] twoColumnLeftValue = {84, 119, 111, 67, 111, 108, 117, 109, 110, 76, 101, 102, 116};
    private static byte[] twoColumnRightValue = {84, 119, 111, 67, 111, 108, 117, 109, 110, 82, 105, 103, 104, 116};
    private static byte[] twoPageLeftValue = {84, 119, 111, 80, 97, 103, 101, 76, 101, 102, 116};
    private static byte[] twoPageRightValue = {84, 119, 111, 80, 97, 103, 101, 82, 105, 103, 104, 116};
    private static byte[] pageModeKey = {80, 97, 103, 101, 77, 111, 100, 101};
    private static byte[] pageModeFullScreenValue = {70, 117, 108, 108, 83, 99, 114, 101, 101, 110};
    private static byte[] pageModeThumbsValue = {85, 115, 101, 84, 104, 117, 109, 98, 115};
    private static byte[] pageModeOutlinesValue = {85, 115, 101, 79, 117, 116, 108, 105, 110, 101, 115};
    private static byte[] pageModeAttachmentsValue = {85, 115, 101, 65, 116, 116, 97, 99, 104, 109, 101, 110, 116, 115};
    private static byte[] pageModeLayersValue = {85, 115, 101, 79, 67};
    private static byte[] acroFormKey = {65, 99, 114, 111, 70, 111, 114, 109};
    private static byte[] fitPageValue = { 0x58, 0x59, 0x5A };
    private static byte[] fitWidthValue = {70, 105, 116, 72};
    private static byte[] fitHeightValue = {70, 105, 116, 86};
    private static byte[] fitBoxValue = {70, 105, 116, 66};
    private static byte[] fitBoxWidthValue = {70, 105, 116, 66, 72};
    private static byte[] rootTypeKey = {84, 121, 112, 101};
    private static byte[] catalogTypeValue = {67, 97, 116, 97, 108, 111, 103};
    private static byte[] outlinesKey = {79, 117, 116, 108, 105, 110, 101, 115};
    private static byte[] rootKey = {80, 97, 103, 101, 115};
    private static byte[] namesKey = {78, 97, 109, 101, 115};
    private static byte[] useNoneValue = {85, 115, 101, 78, 111, 110, 101};
    private static byte[] markInfoKey = {77, 97, 114, 107, 73, 110, 102, 111};
    private static byte[] markedTrueEntry = {77, 97, 114, 107, 101, 100, 32, 116, 114, 117, 101};
    private static byte[] suspectsTrueEntry = {83, 117, 115, 112, 101, 99, 116, 115, 32, 116, 114, 117, 101};
    private static byte[] userPropertiesTrueEntry = {85, 115, 101, 114, 80, 114, 111, 112, 101, 114, 116, 105, 101, 115, 32, 116, 114, 117, 101};
    private static byte[] structTreeRootKey = {83, 116, 114, 117, 99, 116, 84, 114, 101, 101, 82, 111, 111, 116};
    private static byte[] infoKey = {77, 111, 100, 68, 97, 116, 101};
    private static byte[] languageKey = {76, 97, 110, 103};
    private static int reservedFlag = 0;
    private static byte[] pdfxVersionKey = {71, 84, 83, 95, 80, 68, 70, 88, 86, 101, 114, 115, 105, 111, 110};
    private static byte[] destProfileKey = {71, 84, 83, 95, 80, 68, 70, 88, 67, 111, 110, 102, 111, 114, 109, 97, 110, 99, 101};
    private static byte[] trappedKey = {84, 114, 97, 112, 112, 101, 100};
    private static byte[] trappedTrueValue = {84, 114, 117, 101};
    private static byte[] trappedFalseValue = {70, 97, 108, 115, 101};
    private static byte[] pdfXValue1 = {80, 68, 70, 47, 88, 45, 49, 97, 58, 50, 48, 48, 51};
    private static byte[] pdfXValue2 = {80, 68, 70, 47, 88, 45, 49, 58, 50, 48, 48, 49};
    private static byte[] pdfXValue3 = {80, 68, 70, 47, 88, 45, 49, 97, 58, 50, 48, 48, 49};
    private static byte[] pdfXValue4 = {80, 68, 70, 47, 88, 45, 51, 58, 50, 48, 48, 51};
    private static byte[] pdfXValue5 = {80, 68, 70, 47, 88, 45, 51, 58, 50, 48, 48, 50};
    private static byte[] pdfXValue6 = {80, 68, 70, 47, 88, 45, 50, 58, 50, 48, 48, 51};
    private static byte[] pdfXValue7 = {80, 68, 70, 47, 88, 45, 49, 58, 49, 57, 57, 57};
    private static byte[] signatureRefKey = {68, 111, 99, 77, 68, 80};
    private static byte[] signatureFieldsKey = {80, 101, 114, 109, 115};


    static Class resourceClass;
    private static String fullProductVersion = "";
    private static byte majorVersion;
    private static byte minorVersion;
    private static byte patchVersion;
    private static int buildNumber;
    private static byte[] productNameBytes = new byte[0];
    private static char[] productNameChars = new char[0];

    private CertifyingPermission certifyingPermission;
    private StructureTreeRoot structureTree;
    private XmpMetadata xmpMetadata;
    private PageList pages;
    private ViewerPreferences viewerPreferences;
    private Template template;
    private Template stampTemplate;
    private OutlineList outlines;
    private PageZoom initialPageZoom;
    private PageMode initialPageMode;
    private PageLayout initialPageLayout;
    private Security security;
    private Form form;
    private int initialPage;
    private String author;
    private String producer;
    private String creator;
    private String keywords;
    private String subject;
    private String title;
    private String language;
    private int compressionLevel;
    private int licenseMask;
    private PdfVersion pdfVersion;
    private PdfFormat pdfFormat;
    private DocumentJavaScriptList javaScripts;
    private MergedNameTree mergeSource;
    private EmbeddedFileList embeddedFiles;
    private PdfXVersion pdfXVersion;
    private Trapped trapped;
    private OutputIntentList outputIntents;
    private TextObject outputIntentSubtype;
    private TextObject outputIntentProfile;
    private Date creationDate;
    private OptionalContentGroups optionalContentGroups;
    private boolean pageLayoutEnabled;
    private Hashtable signatures;
    private TagOptions tagOptions;
    private int signatureIndex;
    private boolean outlineVisible;
    private boolean ocrFlag;
    private boolean tagged;
    private FormFlatteningOptions formFlatteningOptions;
    private boolean readOnlyFlag;
    private DocumentOptimization optimization;
    private CustomPropertyList customProperties;
    private SectionList sections;

	static {
		try {
			Properties properties = new Properties();
			Class cls;
			if (resourceClass == null) {
				try {
					cls = Class.forName(decodeString(toDecodeChars("")));
				} catch (ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				resourceClass = cls;
			} else {
				cls = resourceClass;
			}
			properties.load(cls.getResourceAsStream(decodeString(toDecodeChars(""))));
			String strBuild = properties.getProperty(decodeString(toDecodeChars(""))).trim();
			String dot = encodedStrings[22];
			fullProductVersion = new StringBuffer().append(strBuild).append(decodeString(toDecodeChars(""))).append(properties.getProperty(decodeString(toDecodeChars(""))).trim()).toString();
			String[] mStr = properties.getProperty(decodeString(toDecodeChars(""))).trim().split(dot);
			majorVersion = (byte) Integer.parseInt(mStr[(int) (short) (byte) 0]);
			minorVersion = (byte) Integer.parseInt(mStr[(int) (short) (byte) 1]);
			patchVersion = (byte) Integer.parseInt(mStr[(int) (short) (byte) 2]);
			strBuild = properties.getProperty(decodeString(toDecodeChars("")));
			buildNumber = Integer.parseInt(strBuild);
			if (buildNumber > 0) {
				fullProductVersion = new StringBuffer().append(fullProductVersion).append(decodeString(toDecodeChars(""))).append(buildNumber).append("").toString();
			}
			productNameBytes = fullProductVersion.getBytes(decodeString(toDecodeChars("")));
			productNameChars = fullProductVersion.toCharArray();
		} catch (NoClassDefFoundError ex) {
			// the class that holds the version resource is not in this tree: the version stays unknown
		} catch (UnsupportedEncodingException ex) {
			throw new GeneratorException(new StringBuffer().append(decodeString(toDecodeChars("")))
					.append(ex).toString());
		} catch (Exception ex) {
			throw new GeneratorException(new StringBuffer().append(decodeString(toDecodeChars("")))
					.append(ex).toString());
		}
	}//end static

	/**
	 * Creates a new, empty document with default settings.
	 */
	public Document() {
		boolean flag = Enums.defaultFlag;
		pages = new PageList();
		viewerPreferences = new ViewerPreferences();
		template = null;
		stampTemplate = null;
		outlines = new OutlineList(null);
		initialPageZoom = PageZoom.RETAIN;
		initialPageMode = PageMode.AUTO;
		initialPageLayout = PageLayout.SINGLE_PAGE;
		security = null;
		form = null;
		initialPage = 1;
		author = "";
		producer = null;
		creator = "";
		keywords = "";
		subject = "";
		title = "";
		language = null;
		compressionLevel = 6;
		licenseMask = 0;
		pdfVersion = defaultPdfVersion;
		pdfFormat = defaultPdfFormat;
		javaScripts = null;
		mergeSource = null;
		embeddedFiles = null;
		pdfXVersion = PdfXVersion.NONE;
		trapped = Trapped.UNKNOWN;
		outputIntents = null;
		outputIntentSubtype = null;
		outputIntentProfile = null;
		creationDate = new Date();
		optionalContentGroups = null;
		pageLayoutEnabled = true;
		signatures = null;
		tagOptions = null;
		signatureIndex = 0;
		outlineVisible = true;
		ocrFlag = false;
		tagged = false;
		formFlatteningOptions = null;
		readOnlyFlag = true;
		optimization = null;
		customProperties = null;
		sections = new SectionList(this);
		if (flag) {
			Resource.counter++;
		}
	}

	/**
	 * Writes the document to an HTTP response, setting the content type, cache and disposition headers.
	 * @param request The HTTP request.
	 * @param response The HTTP response.
	 * @param out The stream the document is written to.
	 * @param skipCacheHeaders If true, no cache headers are set.
	 * @param fileName The file name used in the disposition header.
	 * @param showWeb Selects which disposition header is set.
	 */
	private void writeWebResponse(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response, OutputStream out,
			boolean skipCacheHeaders, String fileName, boolean showWeb) {
		boolean compressed;
		compressed = Enums.defaultFlag;
		if ((tagOptions != null) && (structureTree == null)) {
			requireLicense(3);
			structureTree = new StructureTreeRoot();
		}
		response.setContentType(encodedStrings[11]);
		String expires = encodedStrings[4];
		if (!skipCacheHeaders) {
			response.setHeader(expires, encodedStrings[10]);
			Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();
			date.setTime(date.getTime() + 10000);
			SimpleDateFormat format = new SimpleDateFormat(encodedStrings[17]);
			format.setTimeZone(TimeZone.getTimeZone(encodedStrings[5]));
			response.setHeader(encodedStrings[8], format.format(date));
			if (!request.isSecure()) {
				response.setHeader(encodedStrings[9], encodedStrings[12]);
				response.setHeader(expires, encodedStrings[13]);
				response.setHeader(expires, encodedStrings[15]);
				if (Enums.defaultFlag) {
					response.setHeader(expires, encodedStrings[6]);
					response.setHeader(encodedStrings[9], encodedStrings[18]);
				}
			} else {
				response.setHeader(expires, encodedStrings[6]);
				response.setHeader(encodedStrings[9], encodedStrings[18]);
			}
		}
		if (showWeb) {
			response.setHeader(encodedStrings[14], new StringBuffer().append(encodedStrings[7]).append(fileName).append("").toString());
			if (compressed) {
				response.setHeader(encodedStrings[14], new StringBuffer().append(encodedStrings[16]).append(fileName).append("").toString());
			}
		} else {
			response.setHeader(encodedStrings[14], new StringBuffer().append(encodedStrings[16]).append(fileName).append("").toString());
		}

		try {
			if ((signatures == null) || (signatures.size() == 0)) {
				ByteArrayOutputStream writer = new ByteArrayOutputStream();
				DocumentWriter DWriter = DocumentWriter.createWriter(writer, this, pdfFormat);
				DWriter.draw();
				response.setContentLength(writer.size());
				writer.writeTo(out);
				out.flush();
				if (!compressed) {
					return;
				}
			}
			byte[] output = serializeSigned();
			response.setContentLength(output.length);
			out.write(output);
			out.flush();
		} catch (IOException ex) {
			throw new GeneratorException(ex.getMessage());
		}
	}//end writeWebResponse(HttpServletRequest request, HttpServletResponse response, OutputStream out, boolean skipCacheHeaders, String fileName, boolean showWeb)

	/**
	 * Draws the document and fills each reserved signature slot with its byte range and signature.
	 * @return The signed document bytes.
	 */
	private byte[] serializeSigned() {
		boolean renaming = Enums.defaultFlag;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		DocumentWriter writer = DocumentWriter.createWriter(stream, this, pdfFormat);
		writer.reserveSignatureSlots(signatures.size());
		if (pdfVersion.equals(PdfVersion.v1_3) || pdfVersion.equals(PdfVersion.v1_4)) {
			pdfVersion = PdfVersion.v1_5;
		}
		writer.draw();
		byte context[] = stream.toByteArray();
		Iterator currentSigner = signatures.values().iterator();
		int slotIndex = 0;
		if (renaming || slotIndex < signatures.size()) {
			do {
				if (writer.getSignatureSlots()[slotIndex].getCertificateRef() == null) {
					continue;
				}
				int byteIndex = writer.getSignatureSlots()[slotIndex].getStart();
				// "["
				context[byteIndex++] = 0x5b;
				// "0"
				context[byteIndex++] = 0x30;
				byteIndex++;
				context[byteIndex - 1] = 0x20;
				byte startBuffer[] = new Integer(writer.getSignatureSlots()[slotIndex].getOffset()).toString().getBytes();
				System.arraycopy(startBuffer, 0, context, byteIndex, startBuffer.length);
				byteIndex += startBuffer.length;
				byteIndex++;
				context[byteIndex - 1] = 0x20;
				int signatureEnd = writer.getSignatureSlots()[slotIndex].getOffset() + writer.getSignatureSlots()[slotIndex].getLength();
				byte endBuffer[] = new Integer(signatureEnd).toString().getBytes();
				System.arraycopy(endBuffer, 0, context, byteIndex, endBuffer.length);
				byteIndex += endBuffer.length;
				byteIndex++;
				context[byteIndex - 1] = 0x20;
				int finalBytes = context.length - (writer.getSignatureSlots()[slotIndex].getOffset() + writer.getSignatureSlots()[slotIndex].getLength());
				byte finalBuffer[] = new Integer(finalBytes).toString().getBytes();
				System.arraycopy(finalBuffer, 0, context, byteIndex, finalBuffer.length);
				byteIndex += finalBuffer.length;
				// "]"
				context[byteIndex++] = 0x5d;
				byte data[] = new byte[context.length - writer.getSignatureSlots()[slotIndex].getLength()];
				System.arraycopy(context, 0, data, 0, writer.getSignatureSlots()[slotIndex].getOffset());
				System.arraycopy(context, writer.getSignatureSlots()[slotIndex].getOffset() + writer.getSignatureSlots()[slotIndex].getLength(), data,
						writer.getSignatureSlots()[slotIndex].getOffset(),
						context.length - (writer.getSignatureSlots()[slotIndex].getOffset() + writer.getSignatureSlots()[slotIndex].getLength()));
				Iterator signerList = currentSigner;
				OutputBuffer outputBuffer = (OutputBuffer) signerList.next();
				Certificate certificate = outputBuffer.getCertificate();
				CertificateSigner certificateSigner = new CertificateSigner(certificate, data);
				byte signature[] = certificateSigner.encode();
				if ((writer.getSignatureSlots()[slotIndex].getTimestamp() != null) && (!writer.getSignatureSlots()[slotIndex].getTimestamp().getUrl().equals(""))) {
					byte timeToken[] = null;
					byte hash[] = certificateSigner.getSignature();
					MessageDigest md = null;
					try {
						md = MessageDigest.getInstance(encodedStrings[29]);
						md.update(hash);
						timeToken = md.digest();
					} catch (NoSuchAlgorithmException ex) {
					}
					if (timeToken != null) {
						OperandStack publicKey = new OperandStack();
						byte[] timeStamp = publicKey.buildTimestamp(timeToken, encodedStrings[30], writer.getSignatureSlots()[slotIndex].getTimestamp());
						NamedEntry algorithmObject = new NamedEntry(encodedStrings[31], timeStamp);
						certificateSigner.update(algorithmObject.toBytes());
						signature = certificateSigner.encode();
					}
				}
				int certStart = writer.getSignatureSlots()[slotIndex].getOffset();
				// "<"
				context[certStart++] = 0x3c;
				byte encodedBuffer[] = ObjectEncoder.encode(signature);
				System.arraycopy(encodedBuffer, 0, context, certStart, encodedBuffer.length);
				certStart += encodedBuffer.length;
				int padding = writer.getSignatureSlots()[slotIndex].getOffset() + writer.getSignatureSlots()[slotIndex].getLength() - certStart - 1;
				int paddingIndex = 0;
				if (renaming || paddingIndex < padding) {
					do {
						// "0"
						context[certStart++] = 0x30;
						paddingIndex++;
					} while (paddingIndex < padding);
				}
				context[certStart] = 0x3e;  // ">"
			} while (++slotIndex < signatures.size());
		}
		return context;
	}//end serializeSigned()

	/**
	 * Adds a license to a document.
	 * @param licenseKey The document license.
	 * @return Boolean true if the license was valid.
	 */
	public static boolean addLicense(String licenseKey) {
		return LicenseManager.addLicense(licenseKey);
	}

	/**
	 * Writes the initial page layout to the specified writer.
	 * @param writer Specifies the writer to write the page layout.
	 */
	private void writePageLayout(DocumentWriter writer) {
		boolean cancelled;
		cancelled = Enums.defaultFlag;
		switch (initialPageLayout.getValue()) {
		case 0:
			writer.writeName(pageLayoutKey);
			writer.writeName(oneColumnLayoutValue);
			if (!cancelled) {
				return;
			}
		case 1:
			writer.writeName(pageLayoutKey);
			writer.writeName(singlePageLayoutValue);
			if (!cancelled) {
				return;
			}
		case 2:
			writer.writeName(pageLayoutKey);
			writer.writeName(twoColumnLeftValue);
			if (!cancelled) {
				return;
			}
		case 3:
			writer.writeName(pageLayoutKey);
			writer.writeName(twoColumnRightValue);
			if (!cancelled) {
				return;
			}
		case 4:
			writer.writeName(pageLayoutKey);
			writer.writeName(twoPageLeftValue);
			if (!cancelled) {
				return;
			}
		case 5:
			writer.writeName(pageLayoutKey);
			writer.writeName(twoPageRightValue);
			return;
		default:
			return;
		}
	}//end writePageLayout(DocumentWriter writer)

	/**
	 * Writes the initial page mode to the specified writer.
	 * @param writer Specifies the writer to write the page mode.
	 */
	private void writePageMode(DocumentWriter writer) {
		boolean renaming = Enums.defaultFlag;
		switch (initialPageMode.getValue()) {
		case 0:
			// Only written when the document has outlines.
			if (outlines.size() <= 0) {
				return;
			}
			writer.writeName(pageModeKey);
			writer.writeName(pageModeOutlinesValue);
			if (!renaming) {
				return;
			}
		case 6:
			writer.writeName(pageModeKey);
			writer.writeName(pageModeFullScreenValue);
			if (!renaming) {
				return;
			}
		case 3:
			writer.writeName(pageModeKey);
			writer.writeName(pageModeThumbsValue);
			if (!renaming) {
				return;
			}
		case 2:
			writer.writeName(pageModeKey);
			writer.writeName(pageModeOutlinesValue);
			if (!renaming) {
				return;
			}
		case 5:
			writer.writeName(pageModeKey);
			writer.writeName(pageModeAttachmentsValue);
			if (!renaming) {
				return;
			}
		case 4:
			writer.writeName(pageModeKey);
			writer.writeName(pageModeLayersValue);
			if (!renaming) {
				return;
			}
		case 1:
			writer.writeName(pageModeKey);
			writer.writeName(useNoneValue);
			return;
		default:
			return;
		}
	}

	/**
	 * Gets the default PDF format.
	 * @return PdfFormat Default PDF format.
	 */
	public static PdfFormat getDefaultPdfFormat() {
		return defaultPdfFormat;
	}

	/**
	 * Gets the default PDF version.
	 * @return The PDF version, one of the values of <code>PdfVersion</code>.
	 */
	public static PdfVersion getDefaultPdfVersion() {
		return defaultPdfVersion;
	}

	/**
	 * Gets the product build number.
	 * @return Build number
	 */
	public static int getProductBuildNumber() {
		return buildNumber;
	}

	/**
	 * Gets the product version.
	 * @return Version string
	 */
	public static String getProductVersion() {
		String str;
		str = "";
		return new StringBuffer().append(majorVersion).append(str).append(minorVersion).append(str).append(patchVersion).toString();
	}

	/**
	 * Major version.
	 * @return Major version
	 */
	public static byte getMajorVersion() {
		return majorVersion;
	}

	/**
	 * Minor version.
	 * @return Minor version
	 */
	public static byte getMinorVersion() {
		return minorVersion;
	}

	/**
	 * Patch version.
	 * @return Patch version
	 */
	public static byte getPatchVersion() {
		return patchVersion;
	}

	/**
	 * Build number version.
	 * @return Build number version
	 */
	public static int getBuildNumber() {
		return buildNumber;
	}

	/**
	 * Product name including version.
	 * @return Product name with version
	 */
	public static char[] getProductNameChars() {
		return productNameChars;
	}

	/**
	 * Sets the default PDF format.
	 * @param value Default PDF format.
	 */
	public static void setDefaultPdfFormat(PdfFormat value) {
		defaultPdfFormat = value;
	}

	/**
	 * Sets the default PDF version.
	 * @param value The PDF version.
	 */
	public static void setDefaultPdfVersion(PdfVersion value) {
		defaultPdfVersion = value;
	}

	private static String decodeString(char[] key) {
		char result;
		int length = key.length;
		for (int i = 0; length > i; i++) {
			result = key[i];
			switch (i % 5) {
			case 0:
				result = (char) ((int) result ^ 0x26);
				break;
			case 1:
				result = (char) ((int) result ^ 0x5B);
				break;
			case 2:
				result = (char) ((int) result ^ 0x48);
				break;
			case 3:
				result = (char) ((int) result ^ 0x1A);
				break;
			default:
				result = (char) ((int) result ^ 0x11);
				break;
			}
			key[i] = result;
		}
		return new String(key).intern();
	}//end decodeString(char[] key)

	private static char[] toDecodeChars(String str) {
		char decodeArr[] = str.toCharArray();
		if (decodeArr.length == 1) {
			decodeArr[0] = (char) ((int) decodeArr[0] ^ 0x11);
		}
		return decodeArr;
	}

	/**
	 * Gets the form field list at the given path, creating missing fields along the way.
	 * @param fieldName Path of the form field.
	 * @return (FormFieldList) form field data structure.
	 */
	public FormFieldList createFormFieldPath(String fieldName) {
		if ((fieldName == null) || (fieldName.length() == 0)) {
			return getFormFields();
		}
		String[] nodes = fieldName.split(encodedStrings[22]);
		return createFormFieldPath(nodes, nodes.length);
	}

	/**
	 * Gets the form field list at the given path, creating missing fields along the way.
	 * @param nodes The path's field names.
	 * @param nodeCount The number of names to follow.
	 * @return (FormFieldList) form field data structure.
	 */
	public FormFieldList createFormFieldPath(String[] nodes, int nodeCount) {
		boolean dot;
		FormFieldList list;
		list = getFormFields();
		dot = Enums.defaultFlag;
		int index = 0;
		if (dot || index < nodeCount) {
			do {
				FormField field = list.getFormField(nodes[index]);
				if (field == null) {
					field = new FormField(nodes[index]);
					list.add(field);
				}
				list = field.getChildFields();
			} while (++index < nodeCount);
		}
		return list;
	}

	/**
	 * Sets the signature index.
	 * @param index Signature index.
	 */
	public void setSignatureIndex(int index) {
		signatureIndex = index;
	}

	/**
	 * Sets the structure tree of a tagged document.
	 * @param data The structure tree root.
	 */
	public void setSignatureOptions(StructureTreeRoot data) {
		structureTree = data;
	}

	/**
	 * Writes the information dictionary to the document.
	 * @param writer The writer that writes the information to the underlying file or stream.
	 */
	public void writeInfoDictionary(DocumentWriter writer) {
		boolean process;
		process = Enums.defaultFlag;
		if ((outlines.size() > 0) && (outlines.isNonEmpty())) {
			requireLicense(1);
		}
		if (javaScripts != null) {
			requireLicense(javaScripts.getFlags());
		}
		if ((form != null) && (form.getFields().size() > 0) && (form.hasAdvancedFields())) {
			requireLicense(13);
		}
		if (xmpMetadata != null) {
			requireLicense(3);
		}
		if (embeddedFiles != null) {
			requireLicense(embeddedFiles.getAddedFlag());
		}
		if (outputIntents != null) {
			requireLicense(outputIntents.getPdfALevel());
		}
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		if (author.length() > 0) {
			writer.writeName(authorKey);
			writer.writeText(author);
		}
		if (creator.length() > 0) {
			writer.writeName(creatorKey);
			writer.writeText(creator);
		}
		if (keywords.length() > 0) {
			writer.writeName(keywordsKey);
			writer.writeText(keywords);
		}
		if (subject.length() > 0) {
			writer.writeName(subjectKey);
			writer.writeText(subject);
		}
		if (title.length() > 0) {
			writer.writeName(titleKey);
			writer.writeText(title);
		}
		writer.writeName(producerKey);
		if (producer != null) {
			writer.writeText(producer);
			if (process) {
				writer.writeText(productNameBytes);
			}
		} else {
			writer.writeText(productNameBytes);
		}
		writer.writeName(creationDateKey);
		StringBuffer dateStr = new StringBuffer(encodedStrings[20]);
		SimpleDateFormat format = new SimpleDateFormat(encodedStrings[19]);
		dateStr.append(format.format(creationDate));
		if (dateStr.length() >= 3) {
			dateStr.insert(dateStr.length() - 3, '\'');
		}
		writer.writeText(dateStr.toString());
		if (customProperties != null) {
			requireLicense(1);
			HashMap hashmap = customProperties.getEntries();
			Iterator keyIterator = hashmap.keySet().iterator();
			if (process || keyIterator.hasNext()) {
				do {
					String key = (String) keyIterator.next();
					String value = (String) hashmap.get(key);
					writer.writeName(key);
					writer.writeText(value);
				} while (keyIterator.hasNext());
			}
		}
		writePdfXInfo(writer);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/**
	 * Sets the name tree of a merged source.
	 * @param source Merged name tree.
	 */
	public void setMergeSource(MergedNameTree source) {
		mergeSource = source;
	}

	/**
	 * Sets the output intent taken from a merged document.
	 * @param centralDirectory The merged document.
	 * @param subtype The PDF/X version text.
	 * @param outputProfile The output profile text.
	 * @param outputIntentList The output intents, or null.
	 */
	public void setOutputIntent(MergeDocument centralDirectory, TextObject subtype, TextObject outputProfile, OutputIntentArray outputIntentList) {
		pdfXVersion = PdfXVersion.NONE;
		outputIntentSubtype = subtype;
		outputIntentProfile = outputProfile;
		outputIntents = null;
		if (outputIntentList != null) {
			outputIntents = new OutputIntentList(centralDirectory, outputIntentList);
		}
	}

	/**
	 * Sets the read-only flag.
	 * @param flag Read-only flag (true or false).
	 */
	public void setReadOnlyFlag(boolean flag) {
		readOnlyFlag = flag;
	}

	/**
	 * Gets the document creation date.
	 * @return Returns document creation date.
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * Writes the root dictionary object to the document.
	 * @param writer The writer that writes the settings to the underlying file or stream.
	 */
	public void writeTrailerDictionary(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(rootTypeKey);
		writer.writeName(catalogTypeValue);
		drawRootEntries(writer);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/**
	 * Sets whether the Marked entry of the mark-info dictionary is written.
	 * @param outlineMode The flag value.
	 */
	public void setOutlineVisible(boolean outlineMode) {
		outlineVisible = outlineMode;
	}

	/**
	 * Gets the license mask.
	 * @return The license mask.
	 */
	public int getLicenseMask() {
		return licenseMask;
	}

	/**
	 * Sets whether the Suspects entry of the mark-info dictionary is written.
	 * @param suspects The flag value.
	 */
	public void setOcrFlag(boolean suspects) {
		ocrFlag = suspects;
	}

	/**
	 * Signs and certifies the document.
	 * @param connectionString Name of the signature field.
	 * @param certificate Certificate digital ID.
	 * @param permissions Certifying permission.
	 */
	public void certify(String connectionString, Certificate certificate, CertifyingPermission permissions) {
		sign(connectionString, certificate);
		certifyingPermission = permissions;
	}

	/**
	 * Signs and certifies the document.
	 * @param connectionString Name of the signature field.
	 * @param certificate Certificate object.
	 * @param timestamp Time stamp server.
	 * @param permissions Certifying permission.
	 */
	public void certify(String connectionString, Certificate certificate, TimestampServer timestamp, CertifyingPermission permissions) {
		sign(connectionString, certificate, timestamp);
		certifyingPermission = permissions;
	}

	/**
	 * Signs and certifies the document.
	 * @param connectionString Name of the signature field.
	 * @param certificate Certificate object.
	 * @param useTimestamp Timestamp (true or false).
	 * @param permissions Certifying permission.
	 */
	public void certify(String connectionString, Certificate certificate, boolean useTimestamp, CertifyingPermission permissions) {
		sign(connectionString, certificate, useTimestamp);
		certifyingPermission = permissions;
	}

    /** 
     * Gets the Form object associated with the document, creating it if needed.
     * @return Form object.
     */
	public Form getOrCreateForm() {
		if (form == null) {
			form = new Form();
		}
		return form;
	}

	/**
	 * Sets whether the document is tagged.
	 * @param data <code>true</code> if the document is tagged; otherwise <code>false</code>.
	 */
	public void setTagged(boolean data) {
		tagged = data;
	}

	/**
	 * Writes the document to the specified stream.
	 * @param outStream A stream to which the document will be written.
	 */
    public void draw( OutputStream outStream ) 
    {
    	boolean reorganize;
    	reorganize = Enums.defaultFlag;

    	if ( pages.isModified() )
    	{
    		tagOptions = null;
    	}
        if ( ( tagOptions != null ) && ( structureTree == null ) )
        {
            requireLicense( 3 );
            structureTree = new StructureTreeRoot();
        }

    	if ( ( this.getSecurity( ) != null ) && ( this.getPdfVersion( ).getValue( ) < getSecurity( ).getRequiredPdfVersion( ).getValue( ) ) )
    	{
    		setPdfVersion( getSecurity( ).getRequiredPdfVersion( ) );
    	}
        if ( this.security instanceof RC4128Security && !this.getSecurity( ).isStrongEncryption( ) && !this.getSecurity( ).hasOpenPassword( ) )
        {
            throw new GeneratorException(encodedStrings[2]);
        }
        try 
        {
            if ( ( signatures == null ) || ( signatures.size( ) == 0 ) )
            {
                DocumentWriter.createWriter( outStream, this, 
                        pdfFormat ).draw( );
                outStream.flush( );
                if (!reorganize) {
                	return;
                }
            }
            byte[] buffer = serializeSigned( );
            outStream.write( buffer );
        } 
        catch ( java.io.IOException e ) 
        {
            throw new GeneratorException( e.getMessage( ) );
        }
    } 

    /**
     * Writes the document to the specified file.
     * @param fileName The file to which the document will be written.
     */
    public void draw( String fileName )
    {
        try 
        {
            FileOutputStream stream = new FileOutputStream( fileName );
            draw( stream );
            stream.close( );
        } 
        catch ( IOException e ) 
        {
            throw new GeneratorException( e.getMessage( ) );
        }
    }

    /**
     * Gets a byte array representing the document.
     * @return A byte array representing the document.
     */
    public byte[] draw() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        draw(stream);
        byte[] data = stream.toByteArray();
      
        try 
        {
        	stream.close();
        } 
        catch (IOException cause) 
        {
            throw new GeneratorException(new StringBuffer().append(encodedStrings[3]).append(cause).toString());
        }
        return data;
    }

    /**
     * Writes the entries of the document's root dictionary.
     * @param writer The writer that writes data to the underlying file or stream.
     */
    protected void drawRootEntries(DocumentWriter writer) {
    	boolean rcheck;
    	rcheck = Enums.defaultFlag;
    	writer.writeName(rootKey);
    	writer.writeReference(writer.getRootNumber());
    	if (outlines.size() > 0) {
    		writer.writeName(outlinesKey);
    		OutlineResource resource = new OutlineResource(outlines, writer.getResources().getCurrentObjectNumber());
    		writer.setOutlinesNumber(writer.getResources().addUnique(resource));
    		writer.writeReference(writer.getOutlinesNumber());
    	}
   		writeMetadata(writer);
    	if (pageLayoutEnabled) {
   			writePageLayout(writer);
    	}
    	writePageMode(writer);
    	viewerPreferences.draw(writer);
    	sections.draw(writer);
    	writeJavaScriptAndFiles(writer);
    	if (((form != null) && (form.getFields().size() > 0)) || ((form != null) && (form.hasPendingChanges()))) {
    		form.prepareForOutput();
    		writer.writeName(acroFormKey);
    		writer.writeReference(form);
    	}
        if ( ( certifyingPermission != null ) && (certifyingPermission.getValue( ) != 0))
        {
        	ArrayList objList = writer.getResources().getAll();
        	DocumentWriter tempDoc = writer;

        	int objIndex = 0;
        	if (rcheck || objIndex < objList.size()) {
        		do {
        			if ((objList.get(objIndex) instanceof SignatureField2)) {

        				SignatureField2 sig = (SignatureField2) objList.get(objIndex);
        				if ((getSignatures() != null) && (getSignatures().containsKey(sig.getSignature().getName()))) {
        					tempDoc.writeName(signatureFieldsKey);
        					tempDoc.writeDictionaryOpen();
        					tempDoc.writeName(signatureRefKey);
        					tempDoc.writeReference(sig.getFieldReference());
        					tempDoc.writeDictionaryClose();
        					if (!rcheck) {
        						break;
        					}
        				}
        			}
        		} while (++objIndex < objList.size());
        	}
        }
        if (initialPageZoom != PageZoom.NONE) {
        	writer.writeName(openActionKey);
        	writeFitPageOpenAction(writer);
        }
        if (outputIntents != null) {
        	outputIntents.write(writer);
        }
        if ((language != null) && (!language.equals(""))) {
        	writer.writeName(languageKey);
        	writer.writeText(language);
        }
        if (optionalContentGroups != null) {
        	optionalContentGroups.write(writer);
        }
        if (((getTag() != null) || (structureTree != null) || (isTagged())) && ((outlineVisible) || ((structureTree != null) && (structureTree.containsTag())) || (ocrFlag))) {
        	writer.writeName(markInfoKey);
        	writer.writeDictionaryOpen();
        	if (outlineVisible) {
        		writer.writeName(markedTrueEntry);
        		writer.writeByte((byte) 0x20);
        		writer.writeNewLine();
        	}
        	if ((structureTree != null) && (structureTree.containsTag())) {
        		writer.writeName(userPropertiesTrueEntry);
        		writer.writeByte((byte) 0x20);
        		writer.writeNewLine();
        	}
        	if (ocrFlag) {
        		writer.writeName(suspectsTrueEntry);
        		writer.writeByte((byte) 0x20);
        		writer.writeNewLine();
        	}
        	writer.writeDictionaryClose();
        }
        if (structureTree != null) {
        	writer.writeName(structTreeRootKey);
        	writer.writeReference(writer.getResources().add(structureTree));
        }
    }//end drawRootEntries(writer)

    /**
     * Writes the document to the HTTP response using the default file name.
     * @param request The HTTP request.
     * @param response The HTTP response.
     * @param out An output stream used to write the document to the web browser.
     */
    public void drawToWeb( HttpServletRequest request, 
                            HttpServletResponse response, OutputStream out )
    {
    	writeWebResponse( request, response, out, false, encodedStrings[21], false);
    } 

    /**
     * Writes the document to the HTTP response using the given file name.
     * @param request The HTTP request.
     * @param response The HTTP response.
     * @param out An output stream used to write the document to the web browser.
     * @param filename The file name used in the response headers.
     */
    public void drawToWeb( HttpServletRequest request, HttpServletResponse response,
                            OutputStream out, String filename )
    {
    	writeWebResponse( request, response, out, false, filename, false);
    }

    /**
     * Writes the document to the HTTP response using the given file name.
     * @param request The HTTP request.
     * @param response The HTTP response.
     * @param out An output stream used to write the document to the web browser.
     * @param fileName The file name used in the response headers.
     * @param showWeb Selects which disposition header is set.
     */
    public void drawToWeb(HttpServletRequest request, HttpServletResponse response, OutputStream out, String fileName, boolean showWeb) {
    	writeWebResponse(request, response, out, false, fileName, showWeb);
    }

    /**
     * Writes the document to the HTTP response using the default file name.
     * @param request The HTTP request.
     * @param response The HTTP response.
     * @param out An output stream used to write the document to the web browser.
     * @param skipCacheHeaders If true, no cache headers will be added to the HTTP response.
     */
    public void drawToWeb(HttpServletRequest request, HttpServletResponse response, OutputStream out, boolean skipCacheHeaders) {
    	writeWebResponse(request, response, out, skipCacheHeaders, encodedStrings[21], false);
    }

    /**
     * Writes the XMP metadata reference, if any.
     * @param writer The writer that writes the metadata entry.
     */
    protected void writeMetadata(DocumentWriter writer) {
    	if (xmpMetadata != null) {
    		xmpMetadata.setCustomProperties(customProperties);
    		writer.writeName(text_Metadata);
    		writer.writeReference(xmpMetadata);
    	}
    }

    /**
     * Set enabled/disabled initial page layout.
     * @param useLayout A Boolean value indicating whether initial page layout is enabled or not.
     */
    public void setPageLayoutEnabled(boolean useLayout) {
        pageLayoutEnabled = useLayout;
    } 

    /**
     * Returns whether the required product licenses are missing.
     * @return True when the license mask is not licensed.
     */
    public boolean isUnlicensed() {
        return !LicenseManager.isProductLicensed(licenseMask);
    } 

    /**
     * Gets the reserved value.
     * @return Reserved value.
     */
    int getReservedFlag() {
        return reservedFlag;
    }

    /**
     * Writes the name tree for the document to the specified writer.
     * @param writer Writer that writes data to the underlying file or stream.
     */
    void writeJavaScriptAndFiles(DocumentWriter writer) {
        if ((javaScripts != null) || (mergeSource != null) || (embeddedFiles != null)) {
        	writer.writeName(namesKey);
        	writer.writeReferenceUnique(new NameTree(javaScripts, mergeSource, embeddedFiles));
        }
    } 

    /**
     * Gets the license flag mask.
     * @return Product license flag mask.
     */
    public int getLicenseFlags() {
        return licenseMask;
    } 

    /**
     * Writes the open action entry for the initial page zoom.
     * @param writer The writer that writes the open action entry to the underlying file or stream.
     */
    protected void writeFitPageOpenAction(DocumentWriter writer) {
    	boolean completed;
    	completed = Enums.defaultFlag;
    	switch (initialPageZoom.getValue()) {
    	case 0:
    		writer.writeArrayOpen();
    		writer.writeReference(writer.getPageObject(initialPage));
    		writer.writeName(fitPageValue);
    		writer.writeNull();
    		writer.writeNull();
    		writer.writeNull();
    		writer.writeArrayClose();
    		if (!completed) {
    			return;
    		}
    	case 1:
    		writer.writeArrayOpen();
    		writer.writeReference(writer.getPageObject(initialPage));
    		writer.writeName(fitWidthValue);
    		writer.writeArrayClose();
    		if (!completed) {
    			return;
    		}
    	case 2:
    		writer.writeArrayOpen();
    		writer.writeReference(writer.getPageObject(initialPage));
    		writer.writeName(fitHeightValue);
    		writer.writeArrayClose();
    		if (!completed) {
    			return;
    		}
    	case 3:
    		writer.writeArrayOpen();
    		writer.writeReference(writer.getPageObject(initialPage));
    		writer.writeName(fitBoxValue);
    		writer.writeArrayClose();
    		if (!completed) {
    			return;
    		}
    	case 4:
    		writer.writeArrayOpen();
    		writer.writeReference(writer.getPageObject(initialPage));
    		writer.writeName(fitBoxWidthValue);
    		writer.writeArrayClose();
    	default:
    		return;
    	}
    }//end writeFitPageOpenAction(DocumentWriter writer)

    /**
     * Gets document author.
     * @return Returns document author.
     */
    public String getAuthor() {
        return author;
    } 

    /**
     * Gets compression level for document (0-9).
     * @return Returns compression level for document (0-9).
     */
    public int getCompressionLevel() {
        return compressionLevel;
    } 

    /**
     * Gets creator application.
     * @return Returns creator application.
     */
    public String getCreator() {
        return creator;
    } 

    /**
     * Gets the custom property list, creating it if needed.
     * @return Custom property list.
     */
    public CustomPropertyList getCustomProperties() {
        if (customProperties == null) {
            customProperties = new CustomPropertyList();
        }
        return customProperties;
    } 

    /**
     * Gets embedded file list.
     * @return Embedded file list.
     */
    public EmbeddedFileList getEmbeddedFiles() {
        if (embeddedFiles == null)
            embeddedFiles = new EmbeddedFileList();
        return embeddedFiles;
    } 

    /**
     * Gets Form object associated with the document.
     * @return Form object.
     */
    public Form getForm() {
        if (form == null) {
            form = new Form();
            requireLicense(1);
        }
        return form;
    } 

    /**
     * Gets form flattening options.
     * @return Form Flattening options.
     */
    public FormFlatteningOptions getFormFlattening() {
        return formFlatteningOptions;
    } 

    /**
     * Gets initial page to display.
     * @return Returns initial page to display.
     */
    public int getInitialPage() {
        return initialPage;
    } 

    /**
     * Gets initial page layout.
     * @return Returns initial page layout.
     */
    public PageLayout getInitialPageLayout() {
        return initialPageLayout;
    } 

    /**
     * Gets initial page mode.
     * @return Returns initial page mode.
     */
    public PageMode getInitialPageMode() {
        return initialPageMode;
    } 

    /**
     * Gets initial page zoom.
     * @return Returns initial page zoom.
     */
    public PageZoom getInitialPageZoom() {
        return initialPageZoom;
    } 

    /**
     * Gets the document JavaScript list.
	 * @return Javascript
     */
    public DocumentJavaScriptList getJavaScripts() {
        if (javaScripts == null) {
            javaScripts = new DocumentJavaScriptList();
        }
        return javaScripts;
    } 

    /**
     * Gets document keywords.
     * @return Returns document keywords.
     */
    public String getKeywords() {
        return keywords;
    } 

    /**
     * Gets the document level language.
     * @return A string representing the document level language.
     */
    public String getLanguage() {
        return language;
    } 

    /**
     * Gets document optimization.
     * @return Document optimization data.
     */
    public DocumentOptimization getOptimization() {
        return optimization;
    } 

    /**
     * Gets the OutlineList object.
     * @return Returns list of Outline objects.
     */
    public OutlineList getOutlines() {
        return outlines;
    } 

    /**
     * Gets output intent list.
     * @return Output intent list.
     */
    public OutputIntentList getOutputIntents() {
        if (outputIntents == null) {
            outputIntents = new OutputIntentList();
        }
        return outputIntents;
    } 

    /**
     * Gets page list.
     * @return Returns list of pages as PageList object.
     */
    public PageList getPages() {
        return pages;
    } 

    /**
     * Returns the current PDF format.
     * @return PdfFormat The current PDF format.
     */
    public PdfFormat getPdfFormat() {
        return pdfFormat;
    } 

    /**
     * Returns the PDF version.
     * @return The PDF version, one of the values of <code>PdfVersion</code>.
     */
    public PdfVersion getPdfVersion() {
        return pdfVersion;
    } 

    /**
     * Gets PDF X version.
     * @return PDF X version.
     */
    public PdfXVersion getPdfXVersion() {
        if (outputIntentSubtype == null)
            return pdfXVersion;
        else {
            String subtype = outputIntentSubtype.getText();
            if (subtype.equals(encodedStrings[23]))
                return PdfXVersion.PDF_X_3_2003;
            if (subtype.equals(encodedStrings[28]))
                return PdfXVersion.PDF_X_3_2002;
            if (subtype.equals(encodedStrings[26]))
                return PdfXVersion.PDF_X_2_2003;
            if (subtype.equals(encodedStrings[26]))
                if (outputIntentProfile == null)
                    return PdfXVersion.PDF_X_1_2001;
                else if (outputIntentProfile.getText().equals(encodedStrings[27]))
                    return PdfXVersion.PDF_X_1a_2001;
                else if (outputIntentProfile.getText().equals(encodedStrings[24]))
                    return PdfXVersion.PDF_X_1a_2003;
                else
                    return PdfXVersion.PDF_X_1_2001;
            if (subtype.equals(encodedStrings[27]))
                return PdfXVersion.PDF_X_1a_2001;
            if (subtype.equals(encodedStrings[24]))
                return PdfXVersion.PDF_X_1a_2003;
            if (subtype.equals(encodedStrings[25]))
                return PdfXVersion.PDF_X_1_1999;
            else
                return PdfXVersion.NONE;
        }
    } 

    /**
     * Gets producer.
     * @return Gets data of document producer.
     */
    public String getProducer() {
        return producer != null ? producer : fullProductVersion;
    } 

    /**
     * Gets the section list.
     * @return Returns section list.
     */
    public SectionList getSections() {
        return sections;
    } 

    /**
     * Gets document security.
     * @return Document security.
     */
    public Security getSecurity() {
        return security;
    } 

    /**
     * Gets the stamping template.
     * @return The stamping template.
     */
    public Template getStampTemplate() {
        return stampTemplate;
    } 

    /**
     * Gets document subject.
     * @return Returns document subject as a string.
     */
    public String getSubject() {
        return subject;
    } 

    /**
     * Gets the tag options used for the document.
     * @return Tag options used for the document.
     */
    public TagOptions getTag() {
        return tagOptions;
    } 

    /**
     * Gets a value representing the background of the document.
     * @return The template representing the background of the document.
     */
    public Template getTemplate() {
        return template;
    } 

    /**
     * Gets document title.
     * @return Returns document title as a string.
     */
    public String getTitle() {
        return title;
    } 

    /**
     * Gets trapped status of document.
     * @return Returns trapped status of document.
     */
    public Trapped getTrapped() {
        return trapped;
    } 

    /**
     * Gets viewer preferences object.
     * @return Returns viewer preferences object.
     */
    public ViewerPreferences getViewerPreferences() {
        return viewerPreferences;
    } 

    /**
     * Gets XMP metadata attached to document.
     * @return XMP metadata attached to document.
     */
    public XmpMetadata getXmpMetadata() {
        return xmpMetadata;
    } 

    /**
     * Writes the date entry and the PDF/X information to a writer.
     * @param writer The writer to write to.
     */
    void writePdfXInfo(DocumentWriter writer) {
    	boolean pipeline;
    	pipeline = Enums.defaultFlag;
    	writer.writeName(infoKey);
    	StringBuffer buffer = new StringBuffer(encodedStrings[20]);
    	SimpleDateFormat format = new SimpleDateFormat(encodedStrings[19]);
    	buffer.append(format.format(creationDate));
    	if (buffer.length() >= 3) {
    		buffer.insert(buffer.length() - 3, '\'');
    	}
    	writer.writeText(buffer.toString());
    	if (outputIntents != null) {
    		if (trapped != Trapped.UNKNOWN) {
    			writer.writeName(trappedKey);
    			if (trapped == Trapped.TRUE) {
    				writer.writeName(trappedTrueValue);
    				if (pipeline) {
    					writer.writeName(trappedFalseValue);
    				}
    			} else {
    				writer.writeName(trappedFalseValue);
    			}
    		}
    		if (outputIntentSubtype == null) {
    			switch (pdfXVersion.getValue()) {
    			case 3:
    				writer.writeName(pdfxVersionKey);
    				writer.writeText(pdfXValue1);
    				if (!pipeline) {
    					break;
    				}
    			case 2:
    				writer.writeName(pdfxVersionKey);
    				writer.writeText(pdfXValue2);
    				writer.writeName(destProfileKey);
    				writer.writeText(pdfXValue3);
    				if (!pipeline) {
    					break;
    				}
    			case 6:
    				writer.writeName(pdfxVersionKey);
    				writer.writeText(pdfXValue4);
    				if (!pipeline) {
    					break;
    				}
    			case 5:
    				writer.writeName(pdfxVersionKey);
    				writer.writeText(pdfXValue5);
    				if (!pipeline) {
    					break;
    				}
    			case 4:
    				writer.writeName(pdfxVersionKey);
    				writer.writeText(pdfXValue6);
    				if (!pipeline) {
    					break;
    				}
    			case 0:
    				writer.writeName(pdfxVersionKey);
    				writer.writeText(pdfXValue7);
    				if (!pipeline) {
    					break;
    				}
    			case 1:
    				writer.writeName(pdfxVersionKey);
    				writer.writeText(pdfXValue2);
    				break;
    			default:
    				break;
    			}
    			if (!pipeline) {
    				return;
    			}
    		}
    		writer.writeName(pdfxVersionKey);
    		outputIntentSubtype.draw(writer);
    		if (outputIntentProfile != null) {
    			writer.writeName(destProfileKey);
    			outputIntentProfile.draw(writer);
    		}
    	}
    }//end writePdfXInfo(DocumentWriter writer)

    /**
     * Gets the optional content groups, creating them if needed.
     * @return Optional contents groups.
     */
    public OptionalContentGroups getOptionalContentGroups() {
        if (optionalContentGroups == null) {
            optionalContentGroups = new OptionalContentGroups();
        }
        return optionalContentGroups;
    }

    /**
     * Gets the fields of the document's form, creating the form if needed.
     * @return (FormFieldList) Form field data structure.
     */
    FormFieldList getFormFields() {
        if (form == null) {
            form = new Form();
        }
        return form.getFields();
    }

    /**
     * Gets the certifying permission.
     * @return Certifying permission.
     */
    public CertifyingPermission getCertifyingPermission() {
        return certifyingPermission;
    }

    /**
     * Gets the signatures keyed by field name.
     * @return The signatures, or null.
     */
    public Hashtable getSignatures() {
        return signatures;
    }

    /**
     * Gets the structure tree of a tagged document, or null.
     * @return The structure tree root.
     */
    public StructureTreeRoot getSignatureOptions() {
        return structureTree;
    }

    /**
     * Gets the signature index.
     * @return Signature index.
     */
    public int getSignatureIndex() {
        return signatureIndex;
    }

    /**
     * Adds the base license flag to the license mask.
     */
    public void requireLicense() {
        requireLicense(1);
    } 

    /**
     * Adds the given flag to the license mask.
     * @param licenseFlag (int) The license flag.
     */
    public void requireLicense(int licenseFlag) {
        licenseMask |= licenseFlag;
    } 

    /**
     * Gets whether the document is tagged.
     * @return <code>true</code> when document is tagged; otherwise <code>false</code>.
     */
    public boolean isTagged() {
        return tagged;
    }
 
    /**
     * Sets document author.
     * @param author (String) Document author name.
     */
    public void setAuthor(String author) {
        this.author = author;
    } 

    /**
     * Sets compression level (0-9).
     * @param compressionLevel (int) Compression level (0-9) for file.
     */
    public void setCompressionLevel(int compressionLevel) {
        if (compressionLevel > 9 || compressionLevel < 0) {
            throw new IllegalArgumentException( encodedStrings[1] );
        } else {
            this.compressionLevel = compressionLevel;
        }
    } 

    /**
     * Sets document creator application.
     * @param creator (String) Document creator application.
     */
    public void setCreator(String creator) {
        this.creator = creator;
    } 

    /**
     * Sets form flattening options.
     * @param options Form flattening options.
     */
    public void setFormFlattening(FormFlatteningOptions options) {
    	boolean inbounds;
    	inbounds = Enums.defaultFlag;
    	if (options != null) {
    		formFlatteningOptions = options;
    		getOrCreateForm().setOutput(FormOutput.FLATTEN);
    		switch (options.getDigitalSignatures().getValue()) {
    		case 0:
    			getOrCreateForm().setSignatureFieldsOutput(FormFieldOutput.FLATTEN);
    			if (!inbounds) {
    				return;
    			}
    		case 1:
    			getOrCreateForm().setSignatureFieldsOutput(FormFieldOutput.REMOVE);
    			if (!inbounds) {
    				return;
    			}
    		case 2:
    			getOrCreateForm().setSignatureFieldsOutput(FormFieldOutput.RETAIN);
    			return;
    		default:
    			return;
    		}
    	}
    }

    /**
     * Sets initial page to display.
     * @param pageNumber (int) Initial page to display.
     */
    public void setInitialPage(int pageNumber) {
        initialPage = pageNumber;
    } 

    /**
     * Sets initial page layout.
     * @param pageLayout Page Layout.
     */
    public void setInitialPageLayout(PageLayout pageLayout) {
        pageLayoutEnabled = true;
        this.initialPageLayout = pageLayout;
    } 

    /**
     * Sets initial page mode.
     * @param pageMode (pageMode) Page mode.
     */
    public void setInitialPageMode(PageMode pageMode) {
        initialPageMode = pageMode;
    } 

    /**
     * Sets initial page zoom.
     * @param pageZoom (pageZoom) Page zoom.
     */
    public void setInitialPageZoom(PageZoom pageZoom) {
        this.initialPageZoom = pageZoom;
    } 

    /**
     * Sets document keywords.
     * @param keywords (String) Document keywords.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    } 

    /**
     * Sets the document level language.
     * @param language A string representing the document level language.
     */
    public void setLanguage(String language) {
        this.language = language;
    } 

    /**
     * Sets document optimization.
     * @param options Document optimization data.
     */
    public void setOptimization(DocumentOptimization options) {
        optimization = options;
    } 

    /**
     * Sets the PDF format.
     * @param value The PDF format.
     */
    public void setPdfFormat(PdfFormat value) {
        pdfFormat = value;
    } 

    /**
     * Sets the PDF version.
     * @param value The PDF version, one of the values of <code>PdfVersion</code>.
     */
    public void setPdfVersion(PdfVersion value) {
        pdfVersion = value;
    } 

    /**
     * Sets PDF X version.
     * @param pdfxVersion PDF X version.
     */
    public void setPdfXVersion(PdfXVersion pdfxVersion) {
        outputIntentSubtype = null;
        outputIntentProfile = null;
        pdfXVersion = pdfxVersion;
    } 

    /**
     * Sets producer.
     * @param data Document producer.
     */
    public void setProducer(String data) {
        producer = data;
    } 

    /**
     * Sets document security.
     * @param security Document security.
     */
    public void setSecurity(Security security) {
        this.security = security;
    } 

    /**
     * Sets stamping template.
     * @param template Template to used for stamping.
     */
    public void setStampTemplate(Template template) {
        stampTemplate = template;
    } 

    /**
     * Sets document subject.
     * @param subject (String) Document subject.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    } 

    /**
     * Sets the tag options for the document.
     * @param options Tag options.
     */
    public void setTag(TagOptions options) {
        tagOptions = options;
    } 

    /**
     * Sets a template representing the background of the document.
     * @param template The template representing the background of the document.
     */
    public void setTemplate(Template template) {
        this.template = template;
    } 

    /**
     * Sets document title.
     * @param title (String) Document title.
     */
    public void setTitle(String title) {
        this.title = title;
    } 

    /**
     * Sets trapped status of document.
     * @param trapped Sets trapped status of document.
     */
    public void setTrapped(Trapped trapped) {
        this.trapped = trapped;
    } 

    /**
     * Sets XMP metadata attached to document.
     * @param xmpMetadata XMP metadata attached to document.
     */
    public void setXmpMetadata(XmpMetadata xmpMetadata) {
        this.xmpMetadata = xmpMetadata;
    }
    
    /**
     * Signs the document.
     * @param fieldPath Name of the signature field.
     * @param certificate Certificate digital ID.
     */
    public void sign(String fieldPath, Certificate certificate) {
        sign(fieldPath, certificate, null);
    }

    /**
     * Signs the document; only one signature is allowed.
     * @param fieldPath Name of the signature field.
     * @param certificate Certificate digital ID.
     * @param server Time stamp server.
     */
    public void sign(String fieldPath, Certificate certificate, TimestampServer server) {
        if (signatures == null) {
        	signatures = new Hashtable();
        	boolean processing = Enums.defaultFlag;
        	if (!processing) {
        		OutputBuffer buffer = new OutputBuffer(certificate, server);
        		signatures.put(fieldPath, buffer);
        		return;
        	}
        }
        throw new GeneratorException(encodedStrings[0]);
    }

    /**
     * Signs the document.
     * @param fieldPath Name of the signature field.
     * @param certificate Certificate digital ID.
     * @param useTimestamp Whether the certificate's time stamp server URL is checked.
     */
    public void sign(String fieldPath, Certificate certificate, boolean useTimestamp) {
    	TimestampServer server = null;
    	if (useTimestamp && (certificate.getTimestampServerUrl() != null) && (!certificate.getTimestampServerUrl().equals(""))) {
    		server = new TimestampServer(certificate.getTimestampServerUrl());
    	}//end if
    	sign(fieldPath, certificate, server);
    }

    /**
     * Gets a value indicating whether page layout is enabled.
     * @return A Boolean value indicating whether page layout is enabled.
     */
    public boolean isPageLayoutEnabled() {
        return pageLayoutEnabled;
    }


    /** The next object number handed out for resources numbered before the document is written. */
    private int nextObjectNumber;
    /** The catalog of the document merged into this one, or null. */
    private com.dravomex.dynamicpdf.merger.Catalog catalog;

    /**
     * Writes the objects that come before the page tree (the information dictionary, object 1).
     * @param writer The writer of the document.
     */
    public void drawStart(com.dravomex.dynamicpdf.io.PdfStreamWriter writer) {
        writeInfoDictionary(writer);
    }

    /**
     * Writes the objects that come after the pages (the catalog).
     * @param writer The writer of the document.
     */
    public void drawEnd(com.dravomex.dynamicpdf.io.PdfStreamWriter writer) {
        writeTrailerDictionary(writer);
    }

    /**
     * Writes the objects that come before the page tree (the information dictionary).
     * @param writer The writer of the document.
     */
    public void drawLeadingObjects(com.dravomex.dynamicpdf.io.PdfWriter2 writer) {
        writeInfoDictionary(writer);
    }

    /**
     * Writes the objects that come after the pages (the catalog).
     * @param writer The writer of the document.
     */
    public void drawTrailingObjects(com.dravomex.dynamicpdf.io.PdfWriter2 writer) {
        writeTrailerDictionary(writer);
    }

    /**
     * Gets the structure tree of a tagged document, or null.
     * @return The structure tree root.
     */
    public StructureTreeRoot getStructureTree() {
        return structureTree;
    }

    /**
     * Gets the structure tree of a tagged document, or null.
     * @return The structure tree root.
     */
    public StructureTreeRoot getStructureTreeRoot() {
        return structureTree;
    }

    /**
     * Gets the structure tree root resource of a tagged document, or null.
     * @return The structure tree root.
     */
    public Resource getStructureRoot() {
        return structureTree;
    }

    /**
     * Gets the structure tree that holds the default attribute settings.
     * @return The structure tree root.
     */
    public StructureTreeRoot getDefaultAttributes() {
        return structureTree;
    }

    /**
     * Gets the form of the document, creating it if needed.
     * @return The form.
     */
    public Form getDocumentForm() {
        return getOrCreateForm();
    }

    /**
     * Gets the form settings (output of fields and signature fields) of the document.
     * @return The form.
     */
    public Form getFormSettings() {
        return getOrCreateForm();
    }

    /**
     * Gets the next object number handed out for resources that need one before writing.
     * @return The object number.
     */
    public int getNextObjectNumber() {
        return nextObjectNumber;
    }

    /**
     * Sets the next object number handed out for resources that need one before writing.
     * @param number The object number.
     */
    public void setNextObjectNumber(int number) {
        nextObjectNumber = number;
    }

    /**
     * Gets the catalog of the document merged into this one.
     * @return The catalog, or null.
     */
    public com.dravomex.dynamicpdf.merger.Catalog getCatalog() {
        return catalog;
    }

    /**
     * Sets the catalog of the document merged into this one.
     * @param catalog The catalog.
     */
    public void setCatalog(com.dravomex.dynamicpdf.merger.Catalog catalog) {
        this.catalog = catalog;
    }
}
