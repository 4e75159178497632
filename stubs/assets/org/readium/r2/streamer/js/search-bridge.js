// Stand-in for Readium's search-bridge.js (not served here): getLocatorsUsingWindowFind(query) walks the page
// with window.find and returns one locator per place found: locations.cfi (the steps from the root element down
// to the text node, then ":offset"), text.before/highlight/after (up to 30 characters around it) and the
// document's title.
function cfiOf(node, offset) {
    var steps = "";
    for (; node !== document.documentElement; node = node.parentNode) {
        var elements = 0;
        for (var child = node.parentNode.firstChild; child !== node; child = child.nextSibling) {
            if (child.nodeType === 1) elements++;
        }
        steps = "/" + (node.nodeType === 1 ? (elements + 1) * 2 : elements * 2 + 1) + steps;
    }
    return steps + ":" + offset;
}

function getLocatorsUsingWindowFind(query) {
    var locators = [];
    var text = document.body.textContent;
    var selection = window.getSelection();
    selection.removeAllRanges();
    while (window.find(query, false, false, false, false, false, false)) {
        var range = selection.getRangeAt(0);
        var before = document.createRange();
        before.setStart(document.body, 0);
        before.setEnd(range.startContainer, range.startOffset);
        var at = before.toString().length;
        var end = at + range.toString().length;
        locators.push({
            locations: {cfi: cfiOf(range.startContainer, range.startOffset)},
            text: {
                before: text.substring(Math.max(0, at - 30), at),
                highlight: range.toString(),
                after: text.substring(end, end + 30)
            },
            title: document.title
        });
    }
    selection.removeAllRanges();
    return locators;
}
