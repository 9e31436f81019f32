/*
 * Holds a certificate, its key bytes and a CffEncoding signer, and turns them into a hashed
 * signature block. The signer is built by the public constructor or replaced while readFrom walks
 * a stream of tag and length pairs. update feeds bytes to the signer, and encode joins an encoded
 * prefix string with the signer key, wrapped under tag 0xA0, before hashing. The no-argument
 * constructor leaves signer null, so readFrom must set it before update, encode or getSignature
 * are used.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

// 类实现电子签名处理
public class CertificateSigner
{ public static boolean enabled;
	// 前缀字符串
	private static String prefixString=decrypt(toKeyChars(""));
	
	// 密钥数据
	private byte[] keyData;
	// 证书
  private Certificate certificate;
	// 签名编码器
  private CffEncoding signer;

	// 构造函数
  CertificateSigner()
  {}
  
  // 构造函数
  public CertificateSigner(Certificate certificate,byte[] data)
  { this.certificate=certificate;
		keyData=data;
		signer=new CffEncoding(certificate,data);
	}
  // 按位置循环异或解码字符
  static private String decrypt(char[] c)
  { int length=c.length;
		// Each character is XORed with one of five values picked by its position modulo 5, so
		// position 7 uses the third value; the array is changed in place and the result is
		// interned.
		for(int i=0;length>i;++i)
		{ int n;
			switch(i%5)
			{case 0:n=0x07;break;
			 case 1:n=0x1E;break;
			 case 2:n=0x5A;break;
			 case 3:n=0x1C;break;
			 default:n=0x34;break;
			}
			c[i]=(char)(c[i]^n);
		}
		return new String(c).intern();
	}
  // 长度小于2时对首字符做异或处理
  static private char[] toKeyChars(String str)
	{ char[] chars=str.toCharArray(); 
		// Only a one-character input has its character XORed here; longer input is returned
		// unchanged.
		if(chars.length == 1) chars[0]=(char)(chars[0]^0x34);
		return chars;
	}
	
// 从流中加载
void readFrom(InputStream stream)
  {
		int length;
		try
    {
			int n;
			// When enabled is set, the first tag counts as 0 and no byte is read; otherwise a zero
			// tag or end of stream stops reading at once.
			if(enabled)
				n=0;
			else
			{
				n = stream.read();
				if(n <= 0) return;
			}
			// 循环读取各个标记
			do
			{
				// 长度大小
			  length = FontIndex.readLength(stream);
				// 0xA0标记内查找0x30项
			  if(n == 0xA0)
			  {
					// Inside an 0xA0 element, child tags and lengths are read in turn until a zero
					// tag or end of stream.
					while(true)
					{
						n = stream.read();
				    if(n <= 0) break;
				    int size = FontIndex.readLength(stream);
				    // A 0x30 child is parsed into a new CffEncoding that replaces the current
				    // signer; unless enabled is set, its bytes are left to signer.read and not
				    // skipped.
				    if(n == 0x30)
						{
							// 读取编码
							signer = new CffEncoding();
				      signer.read(stream);
							if(!enabled) continue;
						}
				    skipBytes(stream, size);
					}
				}
				else
					skipBytes(stream, length);
			  // The next top-level tag decides whether the loop goes on; zero or end of stream
			  // ends it.
			  n = stream.read();
			}
			while(n > 0);
		}
		catch(IOException e)
    {e.printStackTrace();}
  }

	// 跳过指定长度的数据，到达流末尾时停止
	private static void skipBytes(InputStream stream, int count) throws IOException
	{
		// Counts of zero or less skip nothing; the buffer is capped at 4096 bytes, and short reads
		// repeat until count is used up or the stream ends.
		if(count <= 0) return;
		byte[] buffer = new byte[Math.min(count, 4096)];
		while(count > 0)
		{
			int read = stream.read(buffer, 0, Math.min(count, buffer.length));
			if(read <= 0) break;
			count -= read;
		}
	}

	// 签名编码器更新
	public void update(byte[] b)
	{
		signer.update(b);
	}
	
	// 对电子签名进行编码
	public byte[] encode()
	{
		String prefix=prefixString;
		new Hasher();
		ByteEncoder byteEncoder=new ByteEncoder();
		FontIndex fontIndex=new FontIndex();
		byte[] prefixData=byteEncoder.encodeString(prefix);
		// The hash covers the prefix bytes first and then the signer key wrapped under tag 0xA0.
		byte[] signerData=fontIndex.encode((byte)0xA0,signer.getKey());
		byte[] fullData=new byte[prefixData.length+signerData.length];
		System.arraycopy(prefixData,0,fullData,0,prefixData.length);
		System.arraycopy(signerData,0,fullData,prefixData.length,signerData.length);
		return Hasher.hash(fullData);
	}
	
	// 获取签名数据
	public byte[] getSignature()
	{
		return signer.getDigest().toBytes();
	}

	// 获取签名信息
  CffEncoding getSigner()
  { return signer;
  }
}
