<!-- Stand-in page of the vendor's site, served by stubs/Networks.java; not part of the product. -->
<html><head><title>MMM - FAQ</title></head><body><h1>Frequently asked questions</h1>
<h2>Why does the program stop after some friend requests?</h2><p>The network asked for a CAPTCHA: type the word it shows, then continue.</p>
<h2>Why is my comment refused on YouTube or Twitter?</h2><p>These networks do not accept HTML in comments: send plain text only.</p>
</body></html>
