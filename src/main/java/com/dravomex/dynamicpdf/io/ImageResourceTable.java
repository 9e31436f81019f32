/*
 * Assigns PDF object numbers to image resources and hands back an existing number when the same
 * image is added again. add first looks the resource's uid up in the inherited object-number map.
 * For ImageData, and for an ImportedImage whose stream has a crypt filter, it then hashes the
 * image bytes and uses findExisting to match width, height, byte length and hash against the
 * ImageInformation records in imageInfos. A resource with no match is appended to the inherited
 * resource list and gets the current object number, which then advances by the objects that
 * resource needs. release drops the image records.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.imaging.ImageInformation;
import com.dravomex.dynamicpdf.merger.ImportedImage;

import java.security.MessageDigest;
import java.util.ArrayList;

public class ImageResourceTable extends PageResourceList
{
    public ImageResourceTable(int capacity)
    {
        super(capacity);
    }

    public ImageResourceTable(int capacity, int growBy)
    {
        super(capacity, growBy);
    }

    @Override
    public int add(Resource resource)
    {
        int   id   = -1;
        // The uid is boxed because the inherited object-number map is keyed by Long.
        Long  uid  = new Long(resource.getUid());

        // A resource added before under the same uid gets its earlier object number back. The
        // stored value becomes an int by way of its string form.
        if (super.getObjectNumbers().containsKey(uid))
        {
            return Integer.parseInt(
                "" + super.getObjectNumbers().get(uid));
        }

        ImageInformation info = null;

        // An imported image takes part in content matching only when its object is an
        // EncodedStream with a crypt filter. Any other imported image skips hashing and goes
        // straight to getting a new number, with no ImageInformation record.
        if (resource instanceof ImportedImage)
        {
            ImportedImage    pdfImage =
                (ImportedImage)resource;
            long             imageUid =
                pdfImage.getUid();
            com.dravomex.dynamicpdf.merger.PdfObject pdfObjImage =
                pdfImage.getPdfObject();

            if (pdfObjImage instanceof com.dravomex.dynamicpdf.merger.EncodedStream)
            {
                com.dravomex.dynamicpdf.merger.EncodedStream stream =
                    (com.dravomex.dynamicpdf.merger.EncodedStream)pdfObjImage;
                if (stream.hasCryptFilter())
                {
                    // The hash and the length are taken from the bytes returned by decodeData, so
                    // two imported images compare by those bytes and not by their stored form.
                    byte[] data = stream.decodeData();
                    byte[]      hash      = digest2(data);
                    int   width     = stream.getImageWidth();
                    int   height    = stream.getImageHeight();

                    id = findExisting(data.length, hash, width, height);
                    // findExisting returns -1 when nothing matches, so a positive id is the object
                    // number of an identical earlier image, and no new object is allocated for
                    // this one.
                    if (id > 0)
                        return id;

                    // The record keeps this resource's uid, which is also the key under which its
                    // object number is stored further down. A later identical image can then find
                    // that number through the map.
                    info = new ImageInformation(width, height, hash,
                        data.length, imageUid);

                    // imageInfos is null after release, so the list is recreated on the next image
                    // that needs a record.
                    if (imageInfos == null)
                        imageInfos = new ArrayList();

                    imageInfos.add(info);
                }
            }
        }
        else if (resource instanceof ImageData)
        {
            ImageData dataResource = (ImageData)resource;
            byte[] data = dataResource.getData();
            byte[]      hash      = digest2(data);
            int   width     = dataResource.getWidth();
            int   height    = dataResource.getHeight();
            long            uid2     = resource.getUid();

            // This uses the same matching as the imported-image branch, on the bytes returned by
            // getData.
            id = findExisting(data.length, hash, width, height);
            if (id > 0)
                return id;

            info = new ImageInformation(width, height, hash,
                data.length, uid2);
            if (imageInfos == null)
                imageInfos = new ArrayList();

            imageInfos.add(info);
        }

        // Worked example: with the current object number at 10 and a resource needing 3 objects,
        // this resource gets 10, its uid maps to 10, and the next resource starts at 13.
        id = super.getCurrentObjectNumber();
        super.getResources().add(resource);
        super.getObjectNumbers().put(
            new Long(resource.getUid()), new Integer(id));

        super.setCurrentObjectNumber(super.getCurrentObjectNumber() + resource.getRequiredPdfObjects());

        return id;
    }

    // looks for an image already added with the same size and content hash
    private int findExisting(int length, byte[] hash, int width,
        int height)
    {
        // After release there are no records, which counts as no match.
        if (imageInfos == null)
            return -1;

        for (int k = 0; k < imageInfos.size(); k++)
        {
            ImageInformation info =
                (ImageInformation)imageInfos.get(k);

            // Width, height and length are cheap to compare, so the hash is checked only for
            // images whose size and byte count are already equal. The first matching record wins.
            if (info.getWidth() == width
                && info.getHeight() == height
                && info.getLength() == length)
                if (bytesEqual(hash, info.getHash()))
                {
                    Long uid = new Long(info.getUid());
                    // The number comes from the map under the earlier image's uid. add stored it
                    // there right after appending that record.
                    return Integer.parseInt(
                        "" + getObjectNumbers().get(uid));
                }

        }
        return -1;
    }

    private boolean bytesEqual(byte[] left, byte[] right)
    {
        // Arrays of different length are unequal. Otherwise they are compared element by element
        // in the do-while below.
        if (left.length != right.length)
            return false;

        int k;

        // When DocumentWriter.branchFlag is false, two empty arrays count as equal without
        // entering the loop.
        if (DocumentWriter.branchFlag)
        {
            k = 0;
        }
        else
        {
            k = 0;
            if (k >= left.length)
                return true;
        }

        do
        {
            if (left[k] != right[k])
                return false;
        }
        while (++k < left.length);

        return true;
    }

    private byte[] digest2(byte[] toEnc)
    {
        try
        {
            // The algorithm name comes from the static digestAlgorithm field. Any exception while
            // getting the MessageDigest or hashing makes this method return null instead of
            // throwing.
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            return md.digest(toEnc);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    void release()
    {
        // Clearing the records means later adds no longer match images added before this call.
        // Entries already in the inherited uid map stay.
        imageInfos = null;
    }

    private ArrayList imageInfos = new ArrayList();
    private static String digestAlgorithm =
        decodeString(prepareChars(""));
    private static String decodeString(char[] buffer)
    {
        int i = 0;
        // Each character is XORed with a key chosen by its position modulo five, and the resulting
        // string is interned.
        for (int j = buffer.length; j > i; i++)
            buffer[i] =
                (char)(
                    buffer[i] ^
                    (((i % 5) == 0)
                     ? 101
                     : (((i % 5) == 1)
                       ? 105
                       : (((i % 5) == 2)
                         ? 89
                         : 22))));


        return (new String(buffer)).intern();
    }

    private static char[] prepareChars(String string)
    {
        char[] buffer = string.toCharArray();
        // A one-character input is XORed with 22 before decodeString runs.
        if (buffer.length == 1)
            buffer[0] ^= 22;

        return buffer;
    }

}
