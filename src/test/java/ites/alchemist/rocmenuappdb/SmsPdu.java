/*
 * Test helper producing the raw bytes of one incoming text message, so a test can deliver them to
 * a receiver as the system would. Header fields are written in order, then the body is packed
 * seven bits per character.
 */
package ites.alchemist.rocmenuappdb;

import java.io.ByteArrayOutputStream;

/** Builds a GSM 03.40 SMS-DELIVER PDU (with the leading SMSC field) as SMS_RECEIVED's "pdus" extra carries it. */
public final class SmsPdu {
    private SmsPdu() {}

    /** GSM 7-bit default alphabet (DCS 0x00); body: up to 160 letters, digits, spaces and ASCII punctuation but @ $ _ ` [ ] { } \ ^ ~ |. */
    public static byte[] deliverGsm7(String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);                    // SMSC: length 0 (none)
        out.write(0x04);                    // first octet: TP-MTI=00 SMS-DELIVER, TP-MMS=1
        boolean intl = sender.startsWith("+");
        // The plus sign is not written; it only picks the address type.
        String digits = intl ? sender.substring(1) : sender;
        // Counts digits, not bytes: 10 digits give 0x0A and 5 bytes of semi-octets.
        out.write(digits.length());         // TP-OA: number of digits
        out.write(intl ? 0x91 : 0x81);      // type of address
        writeSemiOctets(out, digits);
        out.write(0x00);                    // TP-PID
        out.write(0x00);                    // TP-DCS: GSM 7-bit
        writeSemiOctets(out, "24050612345600"); // TP-SCTS 2024-05-06 12:34:56, zone +00
        int n = body.length();
        if (n > 160) throw new IllegalArgumentException("one PDU holds at most 160 septets");
        // Rounds up to whole bytes: 5 characters take 35 bits, (35 + 7) / 8 = 5 bytes.
        byte[] packed = new byte[(n * 7 + 7) / 8];
        for (int i = 0; i < n; i++) {
            char ch = body.charAt(i);
            // && binds tighter than ||, so any char above 'z' is rejected even when it is a
            // letter, such as an accented one.
            if (!Character.isLetterOrDigit(ch) && " !\"#%&'()*+,-./:;<=>?".indexOf(ch) < 0 || ch > 'z')
                throw new IllegalArgumentException("not handled by this GSM 7-bit encoder: " + ch);
            int bit = i * 7, idx = bit / 8, shift = bit % 8; // same code point in the GSM default alphabet
            packed[idx] |= (byte) (ch << shift);
            // For i = 1, bit 7 gives idx 0 and shift 7: one bit lands in byte 0 and ch >> 1 goes
            // to byte 1; with shift 0 or 1 all seven bits fit in one byte.
            if (shift > 1) packed[idx + 1] |= (byte) (ch >> (8 - shift));
        }
        out.write(n);                       // TP-UDL in septets
        out.write(packed, 0, packed.length);
        return out.toByteArray();
    }

    private static void writeSemiOctets(ByteArrayOutputStream out, String digits) {
        for (int i = 0; i < digits.length(); i += 2) {
            int lo = Character.digit(digits.charAt(i), 10);
            // An odd count is padded with 0xF: "123" gives 0x21, 0xF3.
            int hi = i + 1 < digits.length() ? Character.digit(digits.charAt(i + 1), 10) : 0xF;
            out.write((hi << 4) | lo);
        }
    }
}
