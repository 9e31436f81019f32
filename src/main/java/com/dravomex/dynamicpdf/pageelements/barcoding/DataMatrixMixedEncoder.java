package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class DataMatrixMixedEncoder extends DataMatrixEncoder {

	private static String errorMessage = xorDecode(toXorChars(""));

	DataMatrixMixedEncoder(int capacity, boolean sizeLimited, boolean terminate, DataMatrixEncodingType dataMatrixEncodingType, boolean processTilde) {
		super(capacity, dataMatrixEncodingType, terminate, sizeLimited, processTilde);
	}

	private void encodeBase256(byte[] data, boolean sizeLimited, CodewordBuffer codewordBuffer) {
		boolean isDebugMode = BarCode.debugFlag != 0;
		int offset;
		if (sizeLimited) {
			offset = 5;
			if (isDebugMode) {
				offset = 1;
			}
		} else {
			offset = 1;
		}
		if (getEncodingType() != DataMatrixEncodingType.BASE256) {
			endMode(getEncodingType(), codewordBuffer);
			writeModeSwitch(DataMatrixEncodingType.BASE256, codewordBuffer);
		}
		int length = data.length;
		// length field and data use the 255-state randomizing of Base 256 codewords
		lengthField: {
			if (length < 250) {
				int value = (codewordBuffer.size() + offset) * 149 % 255 + 1 + length;
				if (value <= 255) {
					codewordBuffer.add((byte) value);
					if (!isDebugMode) {
						break lengthField;
					}
				}
				value -= 256;
				codewordBuffer.add((byte) value);
				if (!isDebugMode) {
					break lengthField;
				}
			}
			int high = length / 250 + 249;
			int value = (codewordBuffer.size() + offset) * 149 % 255 + 1 + high;
			if (value <= 255) {
				codewordBuffer.add((byte) value);
				if (isDebugMode) {
					value -= 256;
					codewordBuffer.add((byte) value);
				}
			} else {
				value -= 256;
				codewordBuffer.add((byte) value);
			}
			int low = length % 250;
			int lowValue = (codewordBuffer.size() + offset) * 149 % 255 + 1 + low;
			if (lowValue <= 255) {
				codewordBuffer.add((byte) lowValue);
				if (isDebugMode) {
					lowValue -= 256;
					codewordBuffer.add((byte) lowValue);
				}
			} else {
				lowValue -= 256;
				codewordBuffer.add((byte) lowValue);
			}
		}
		int index = 0;
		if (isDebugMode || index < length) {
			do {
				int value = (codewordBuffer.size() + offset) * 149 % 255 + 1 + toUnsigned(data[index]);
				if (value <= 255) {
					codewordBuffer.add((byte) value);
					if (!isDebugMode) {
						continue;
					}
				}
				value -= 256;
				codewordBuffer.add((byte) value);
			} while (++index < length);
		}
	}

	private static int toUnsigned(byte b) {
		return b < 0 ? b + 256 : b;
	}

	private static String xorDecode(char[] cArr) {
		int length = cArr.length;
		for (int i = 0; length > i; i++) {
			cArr[i] = (char) (cArr[i] ^ ("/%Uv\u000e".charAt(i % 5)));
		}
		return new String(cArr).intern();
	}

	private static char[] toXorChars(String s) {
		char[] toCharArray = s.toCharArray();
		if (toCharArray.length == 1) {
			toCharArray[0] = (char) (toCharArray[0] ^ 14);
		}
		return toCharArray;
	}

	CodewordBuffer encodeSegments(byte[] toBeEncoded,
			boolean isLast, boolean startsWithFnc1, boolean isGS1, CodewordBuffer codewordBuffer,
			DataMatrixFunctionCharacter functionCharacter) {
		boolean isDebugMode = BarCode.debugFlag != 0;
		int offset;
		if (isSizeLimited()) {
			offset = 5;
			if (isDebugMode) {
				offset = 1;
			}
		} else {
			offset = 1;
		}
		CodewordBuffer buffer;
		if (isGS1) {
			if (!isSizeLimited() || toBeEncoded.length + 2 + 1 + 3 + codewordBuffer.size() <= getCapacity() - 4) {
				buffer = codewordBuffer;
				int pos = 0;
				int segmentStart = 0;
				boolean step = isDebugMode;
				while (true) {
					if (step) {
						tilde: {
							if (toBeEncoded[pos] == 126 && pos < toBeEncoded.length - 1) {
								int next = pos + 1;
								if (toBeEncoded[next] == 49) {
									// "~1" is written as FNC1 (codeword 232), pending bytes go out as Base 256 first
									if (pos == 0 || pos == segmentStart) {
										if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
											endMode(getEncodingType(), codewordBuffer);
										}
										codewordBuffer.add((byte) -24);
										segmentStart += 2;
										if (!isDebugMode) {
											pos = next;
											break tilde;
										}
										pos = next;
									}
									int segmentLength = pos - segmentStart;
									byte[] segment = new byte[segmentLength];
									if (segment.length > 0) {
										System.arraycopy(toBeEncoded, segmentStart, segment, 0, segmentLength);
										encodeBase256(segment, false, codewordBuffer);
									}
									if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
										endMode(getEncodingType(), codewordBuffer);
									}
									codewordBuffer.add((byte) -24);
									segmentStart = pos + 2;
									pos++;
									if (!isDebugMode) {
										break tilde;
									}
								}
							}
							int start = pos;
							if (toBeEncoded[start] == 126 && start < toBeEncoded.length - 1 && toBeEncoded[start + 1] == 50
									&& (pos = start + 7) < toBeEncoded.length) {
								digits: {
									if (start == 0 || start == segmentStart) {
										if (getEncodingType() == DataMatrixEncodingType.AUTOASCII) {
											break digits;
										}
										endMode(getEncodingType(), codewordBuffer);
										if (!isDebugMode) {
											break digits;
										}
									}
									int segmentLength = start - segmentStart;
									byte[] segment = new byte[segmentLength];
									if (segment.length > 0) {
										System.arraycopy(toBeEncoded, segmentStart, segment, 0, segmentLength);
										encodeBase256(segment, false, codewordBuffer);
									}
									if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
										endMode(getEncodingType(), codewordBuffer);
									}
								}
								int digitStart = start + 2;
								start += 8;
								encodeDigits(toBeEncoded, digitStart, start, codewordBuffer);
								segmentStart = start;
							} else {
								pos = start;
							}
						}
						pos++;
						step = false;
						continue;
					}
					if (pos >= toBeEncoded.length) {
						if (segmentStart < toBeEncoded.length) {
							byte[] rest = new byte[toBeEncoded.length - segmentStart];
							System.arraycopy(toBeEncoded, segmentStart, rest, 0, toBeEncoded.length - segmentStart);
							encodeBase256(rest, false, codewordBuffer);
						}
						if (isTerminate()) {
							buffer = finishBlock(codewordBuffer);
							if (isDebugMode) {
								break;
							}
							return buffer;
						}
						return buffer;
					}
					step = true;
				}
			} else {
				buffer = codewordBuffer;
			}
			// data does not fit: split it into chunks, one block each
			int chunkSize = getCapacity() - buffer.size() - 3 - 4 - 4;
			if (chunkSize < 0) {
				throw new BarCodeException(errorMessage);
			}
			int remaining = toBeEncoded.length + chunkSize;
			int chunkStart = 0;
			do {
				if (chunkStart != 0) {
					if (buffer.size() == 0) {
						throw new BarCodeException(errorMessage);
					}
					buffer = flushBlock(buffer);
				}
				remaining -= chunkSize;
				chunk: {
					if (remaining >= chunkSize) {
						byte[] part = new byte[chunkSize];
						System.arraycopy(toBeEncoded, chunkStart, part, 0, chunkSize);
						int pos = 0;
						int segmentStart = 0;
						boolean step = isDebugMode;
						while (true) {
							if (step) {
								int next;
								tilde: {
									if (part[pos] == 126 && pos < part.length - 1) {
										next = pos + 1;
										if (part[next] == 49) {
											if (pos == 0 || segmentStart == pos) {
												if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
													endMode(getEncodingType(), buffer);
												}
												buffer.add((byte) -24);
												segmentStart += 2;
												if (!isDebugMode) {
													break tilde;
												}
												pos = next;
											}
											int segmentLength = pos - segmentStart;
											byte[] segment = new byte[segmentLength];
											if (segment.length > 0) {
												System.arraycopy(part, segmentStart, segment, 0, segmentLength);
												encodeBase256(segment, true, buffer);
											}
											if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
												endMode(getEncodingType(), buffer);
											}
											buffer.add((byte) -24);
											segmentStart = pos + 2;
											pos++;
											if (!isDebugMode) {
												next = pos;
												break tilde;
											}
										}
									}
									next = pos;
									if (part[next] == 126 && next < part.length - 1 && part[next + 1] == 50) {
										int end = next + 7;
										if (end <= part.length) {
											digits: {
												if (next == 0 || next == chunkStart) {
													if (getEncodingType() == DataMatrixEncodingType.AUTOASCII) {
														break digits;
													}
													endMode(getEncodingType(), buffer);
													if (!isDebugMode) {
														break digits;
													}
												}
												int segmentLength = next - segmentStart;
												byte[] segment = new byte[segmentLength];
												if (segment.length > 0) {
													System.arraycopy(part, segmentStart, segment, 0, segmentLength);
													encodeBase256(segment, true, buffer);
												}
												if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
													endMode(getEncodingType(), buffer);
												}
											}
											if (part.length > end) {
												int digitStart = next + 2;
												next += 8;
												encodeDigits(part, digitStart, next, buffer);
												if (!isDebugMode) {
													segmentStart = next;
													next = end;
												} else {
													encodeDigits(part, end + 2, part.length, buffer);
													segmentStart = end + 8;
													next = end + 7;
												}
											} else {
												end = next;
												encodeDigits(part, end + 2, part.length, buffer);
												segmentStart = end + 8;
												next = end + 7;
											}
										}
									}
								}
								pos = next + 1;
								step = false;
								continue;
							}
							if (pos >= part.length) {
								if (segmentStart < part.length) {
									byte[] rest = new byte[part.length - segmentStart];
									System.arraycopy(part, segmentStart, rest, 0, part.length - segmentStart);
									encodeBase256(rest, true, buffer);
									if (isDebugMode) {
										break;
									}
								}
								break chunk;
							}
							step = true;
						}
					}
					byte[] part = new byte[remaining];
					System.arraycopy(toBeEncoded, chunkStart, part, 0, remaining);
					int pos = 0;
					int segmentStart = 0;
					boolean step = isDebugMode;
					while (true) {
						if (step) {
							int next;
							tilde: {
								if (part[pos] == 126 && pos < part.length - 1) {
									next = pos + 1;
									if (part[next] == 49) {
										if (pos == 0 || pos == segmentStart) {
											if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
												endMode(getEncodingType(), buffer);
											}
											buffer.add((byte) -24);
											segmentStart += 2;
											if (!isDebugMode) {
												break tilde;
											}
											pos = next;
										}
										int segmentLength = pos - segmentStart;
										byte[] segment = new byte[segmentLength];
										if (segment.length > 0) {
											System.arraycopy(part, segmentStart, segment, 0, segmentLength);
											encodeBase256(segment, true, buffer);
										}
										if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
											endMode(getEncodingType(), buffer);
										}
										buffer.add((byte) -24);
										segmentStart = pos + 2;
										pos++;
										if (!isDebugMode) {
											next = pos;
											break tilde;
										}
									}
								}
								next = pos;
								if (part[next] == 126 && next < part.length - 1 && part[next + 1] == 50) {
									int end = next + 7;
									if (end <= part.length) {
										digits: {
											if (next == 0 || next == chunkStart) {
												if (getEncodingType() == DataMatrixEncodingType.AUTOASCII) {
													break digits;
												}
												endMode(getEncodingType(), buffer);
												if (!isDebugMode) {
													break digits;
												}
											}
											int segmentLength = next - segmentStart;
											byte[] segment = new byte[segmentLength];
											if (segment.length > 0) {
												System.arraycopy(part, segmentStart, segment, 0, segmentLength);
												encodeBase256(segment, true, buffer);
											}
											if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
												endMode(getEncodingType(), buffer);
											}
										}
										if (part.length > end) {
											int digitStart = next + 2;
											next += 8;
											encodeDigits(part, digitStart, next, buffer);
											if (!isDebugMode) {
												segmentStart = next;
												next = end;
											} else {
												encodeDigits(part, end + 2, part.length, buffer);
												segmentStart = end + 8;
												next = end + 7;
											}
										} else {
											end = next;
											encodeDigits(part, end + 2, part.length, buffer);
											segmentStart = end + 8;
											next = end + 7;
										}
									}
								}
							}
							pos = next + 1;
							step = false;
							continue;
						}
						if (pos >= part.length) {
							if (segmentStart < part.length) {
								byte[] rest = new byte[part.length - segmentStart];
								System.arraycopy(part, segmentStart, rest, 0, part.length - segmentStart);
								encodeBase256(rest, true, buffer);
							}
							break;
						}
						step = true;
					}
				}
				chunkStart += chunkSize;
			} while (chunkStart < toBeEncoded.length);
			if (!isTerminate()) {
				return buffer;
			}
			buffer = finishBlock(buffer);
			if (!isDebugMode) {
				return buffer;
			}
		} else {
			buffer = codewordBuffer;
		}
		if (!isSizeLimited() || toBeEncoded.length + 2 + 1 + buffer.size() <= getCapacity() - 4) {
			if (getEncodingType() != DataMatrixEncodingType.BASE256) {
				endMode(getEncodingType(), buffer);
				writeModeSwitch(DataMatrixEncodingType.BASE256, buffer);
			}
			int length = toBeEncoded.length;
			// length field and data use the 255-state randomizing of Base 256 codewords
			lengthField: {
				if (length < 250) {
					int value = (buffer.size() + offset) * 149 % 255 + 1 + length;
					if (value <= 255) {
						buffer.add((byte) value);
						if (!isDebugMode) {
							break lengthField;
						}
					}
					value -= 256;
					buffer.add((byte) value);
					if (!isDebugMode) {
						break lengthField;
					}
				}
				int high = length / 250 + 249;
				int codewordsSize = (buffer.size() + offset) * 149 % 255 + 1 + high;
				if (codewordsSize <= 255) {
					buffer.add((byte) codewordsSize);
					if (isDebugMode) {
						codewordsSize -= 256;
						buffer.add((byte) codewordsSize);
					}
				} else {
					codewordsSize -= 256;
					buffer.add((byte) codewordsSize);
				}
				int codewordsLength = length % 250;
				int lowValue = (buffer.size() + offset) * 149 % 255 + 1 + codewordsLength;
				if (lowValue <= 255) {
					buffer.add((byte) lowValue);
					if (isDebugMode) {
						lowValue -= 256;
						buffer.add((byte) lowValue);
					}
				} else {
					lowValue -= 256;
					buffer.add((byte) lowValue);
				}
			}
			int pos = 0;
			boolean step = isDebugMode;
			while (true) {
				if (step) {
					int value = (buffer.size() + offset) * 149 % 255 + 1 + toUnsigned(toBeEncoded[pos]);
					if (value <= 255) {
						buffer.add((byte) value);
						if (isDebugMode) {
							value -= 256;
							buffer.add((byte) value);
						}
					} else {
						value -= 256;
						buffer.add((byte) value);
					}
					pos++;
					step = false;
					continue;
				}
				if (pos >= length) {
					if (isTerminate() && isLast) {
						buffer = finishBlock(buffer);
						if (isDebugMode) {
							break;
						}
					}
					return buffer;
				}
				step = true;
			}
		}
		// data does not fit: encode it chunk by chunk, one block each
		int chunkSize = getCapacity() - buffer.size() - 3 - 4;
		int remaining = toBeEncoded.length + chunkSize;
		int chunkStart = 0;
		while (true) {
			if (chunkStart != 0) {
				if (buffer.size() == 0) {
					throw new BarCodeException(errorMessage);
				}
				buffer = flushBlock(buffer);
			}
			remaining -= chunkSize;
			byte[] part;
			if (remaining >= chunkSize) {
				part = new byte[chunkSize];
				System.arraycopy(toBeEncoded, chunkStart, part, 0, chunkSize);
				if (isDebugMode) {
					part = new byte[remaining];
					System.arraycopy(toBeEncoded, chunkStart, part, 0, remaining);
				}
			} else {
				part = new byte[remaining];
				System.arraycopy(toBeEncoded, chunkStart, part, 0, remaining);
			}
			buffer = encodeSegments(part, false,
					chunkStart == 0 && functionCharacter == DataMatrixFunctionCharacter.FNC1 && !isDebugMode, isGS1,
					buffer, functionCharacter);
			chunkStart += chunkSize;
			if (chunkStart >= toBeEncoded.length) {
				if (isTerminate()) {
					buffer = finishBlock(buffer);
					break;
				}
				return buffer;
			}
		}
		return buffer;
	}
}
